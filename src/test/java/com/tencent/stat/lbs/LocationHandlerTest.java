/*
 * Checks that LocationHandler, running on the main looper, turns each message what into its
 * StatLbsClient call, as recorded in the client's calls and option fields. send() posts a message
 * and idles the looper, so the message has been handled before the next line runs.
 */
package com.tencent.stat.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LocationHandlerTest
{
    private final StatLbsClient client = new StatLbsClient();

    private final LocationHandler handler = new LocationHandler(client, Looper.getMainLooper());

    private void send(int what, Object obj)
    {
        handler.obtainMessage(what, obj).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachMessageReachesItsClientCall() throws Exception
    {
        StatLbsClearOption clear = new StatLbsClearOption();
        StatUser user = new StatUser();
        StatLbsRegisterOption option = new StatLbsRegisterOption();
        StatLbsRequestOption request = new StatLbsRequestOption();
        send(0, clear);
        // What 1 carries its two arguments in a JSONObject, under user and option.
        send(1, new JSONObject().put("user", user).put("option", option));
        send(2, request);
        // Whats 3 and 4 take no argument and reach the calls logged as g and j.
        send(3, null);
        send(4, null);
        // What 5 is expected to add no call, since the list below holds only five entries.
        send(5, clear);
        assertEquals(Arrays.asList("clear", "register", "request", "g", "j"), client.calls);
        assertSame(clear, client.clearOption);
        assertSame(user, client.user);
        assertSame(option, client.registerOption);
        assertSame(request, client.requestOption);
    }

    @Test
    public void registerNeedsUserButNotOption() throws Exception
    {
        // Without user, the message makes no call and a warning with a JSONException is logged
        // under StatLbs; without option, register still happens, with a null option.
        send(1, new JSONObject().put("option", new StatLbsRegisterOption()));
        assertEquals(Collections.emptyList(), client.calls);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("StatLbs");
        ShadowLog.LogItem last = logs.get(logs.size() - 1);
        assertEquals(Log.WARN, last.type);
        assertTrue(last.throwable instanceof JSONException);

        StatUser user = new StatUser();
        send(1, new JSONObject().put("user", user));
        assertEquals(Arrays.asList("register"), client.calls);
        assertSame(user, client.user);
        assertNull(client.registerOption);
    }
}
