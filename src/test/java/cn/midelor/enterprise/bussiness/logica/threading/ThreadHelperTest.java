/*
 * Checks how ThreadHelper.executeWithCallback runs an Executable and reports to its listener. A
 * UINotifyListener gets pre, progress, succeed and post on the main looper thread. A plain
 * NotifyListener is called on the worker thread. A returned or thrown exception reaches onError as
 * its message with the prefix "发送错误啦". A null Executable runs nothing. The tests wait with
 * TestKit.waitFor or a latch, because the work runs off the test thread.
 */
package cn.midelor.enterprise.bussiness.logica.threading;

import static cn.midelor.enterprise.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadHelperTest
{
    /**
     * Synchronized because listener callbacks arrive from the worker or main thread while the test
     * thread reads the list.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Records the thread a listener callback ran on, for the same-thread and other-thread
     * assertions.
     */
    private Thread listenerThread;

    @Test
    public void uiListenerHearsPreProgressSucceedAndPostOnMainThread() throws Exception
    {
        ThreadHelper.executeWithCallback(new Executable<String>()
        {
            @Override
            public String execute()
            {
                // Progress is published from inside execute. It must reach onProgress between
                // onPreExecute and onSucceed.
                publishProgress(50);
                return "done";
            }
        }, new UINotifyListener<String>()
        {
            @Override
            public void onPreExecute()
            {
                calls.add("pre");
            }

            @Override
            public void onProgress(int progress)
            {
                calls.add("progress " + progress);
            }

            @Override
            public void onSucceed(String result)
            {
                listenerThread = Thread.currentThread();
                calls.add("succeed " + result);
                // super is still called, so any work the base class does on success still happens.
                super.onSucceed(result);
            }

            @Override
            public void onPostExecute()
            {
                calls.add("post");
            }
        });
        // Waits until all four callbacks are recorded before checking their order.
        waitFor(() -> calls.size() >= 4);
        assertEquals("[pre, progress 50, succeed done, post]", calls.toString());
        assertSame(Looper.getMainLooper().getThread(), listenerThread);
    }

    @Test
    public void plainListenerRunsOnWorkerAndGetsReturnedExceptionAsError() throws Exception
    {
        final CountDownLatch done = new CountDownLatch(1);
        ThreadHelper.executeWithCallback(new Executable<Object>()
        {
            @Override
            public Object execute()
            {
                // The exception is returned, not thrown. The result is still treated as a failure
                // and passed to onError as its message.
                return new IllegalStateException("boom");
            }
        }, new NotifyListener<Object>()
        {
            @Override
            public void onError(Object object)
            {
                listenerThread = Thread.currentThread();
                calls.add(String.valueOf(object));
                super.onError(object);
            }

            @Override
            public void onPostExecute()
            {
                // onPostExecute comes after onError, so the latch opens only once the error has
                // been recorded.
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("[发送错误啦boom]", calls.toString());
        // A plain NotifyListener is called on the worker thread, not the main looper thread.
        assertNotSame(Looper.getMainLooper().getThread(), listenerThread);
    }

    @Test
    public void thrownExceptionGoesToOnErrorOnBothPaths() throws Exception
    {
        ThreadHelper.executeWithCallback(throwing(), new UINotifyListener<Object>()
        {
            @Override
            public void onSucceed(Object result)
            {
                calls.add("ui succeed");
            }

            @Override
            public void onError(Object object)
            {
                calls.add("ui " + object);
            }
        });
        ThreadHelper.executeWithCallback(throwing(), new NotifyListener<Object>()
        {
            @Override
            public void onSucceed(Object result)
            {
                calls.add("thread succeed");
            }

            @Override
            public void onError(Object object)
            {
                calls.add("thread " + object);
            }
        });
        waitFor(() -> calls.size() >= 2);
        // The two tasks run concurrently, so only membership is checked, not order. Both paths
        // must turn a thrown exception into onError with the same prefixed message.
        assertTrue(calls.toString(), calls.contains("ui 发送错误啦boom") && calls.contains("thread 发送错误啦boom"));
    }

    private static Executable<Object> throwing()
    {
        return new Executable<Object>()
        {
            @Override
            public Object execute() throws Exception
            {
                throw new IllegalStateException("boom");
            }
        };
    }

    @Test
    public void nullExecutableRunsNothing() throws Exception
    {
        // With a null Executable not even onPreExecute is called. Idling the main looper flushes
        // anything posted before the empty list is checked.
        ThreadHelper.executeWithCallback(null, new UINotifyListener<Object>()
        {
            @Override
            public void onPreExecute()
            {
                calls.add("pre");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.isEmpty());
    }
}
