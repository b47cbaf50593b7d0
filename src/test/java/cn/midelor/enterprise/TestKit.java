/*
 * Helpers for tests that wait on listener callbacks: RecordingListener stores whatever arrives,
 * and waitFor polls a condition while draining the main looper so callbacks posted there run.
 */
package cn.midelor.enterprise;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.midelor.enterprise.bussiness.logica.threading.UINotifyListener;

import java.util.function.BooleanSupplier;

/** Waiting for background work and a listener that records its answer, shared by the tests. */
public class TestKit
{
    /** Records what a manager call hands its listener. */
    public static class RecordingListener<T> extends UINotifyListener<T>
    {
        /**
         * volatile because a callback may write these from another thread while the test thread
         * polls them.
         */
        public volatile T result;
        public volatile Object error;
        public volatile boolean succeeded;

        @Override
        public void onSucceed(T r)
        {
            result = r;
            succeeded = true;
        }

        @Override
        public void onError(Object e)
        {
            // onError leaves succeeded false, so done() on a failing call times out after 5 s
            // instead of returning.
            error = e;
        }
    }

    /** Lets worker threads and the main looper run until done holds; fails after 5 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        // 250 rounds of 20 ms give the 5 s limit; the condition is checked before each sleep, so
        // one that is already true returns at once.
        for (int i = 0; !done.getAsBoolean(); i++)
        {
            assertTrue("still waiting after 5 s", i < 250);
            Thread.sleep(20);
            // idle() runs everything queued on the main looper, which delivers callbacks posted
            // there.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for l's onSucceed; returns l. */
    public static <T> RecordingListener<T> done(RecordingListener<T> l) throws InterruptedException
    {
        waitFor(() -> l.succeeded);
        return l;
    }
}
