// Stand-in for Tencent's location statistics client (com.tencent.stat.lbs, served by no registry): only the
// members LocationHandler calls. Each call is kept in calls, and each value handed to it in its field.
package com.tencent.stat.lbs;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class StatLbsClient
{
    static final StatLogger g = new StatLogger();

    final List<String> calls = new ArrayList<String>();
    StatLbsClearOption clearOption;
    StatUser user;
    StatLbsRegisterOption registerOption;
    StatLbsRequestOption requestOption;

    /** clear */
    static void access$5200(StatLbsClient client, StatLbsClearOption option)
    {
        client.calls.add("clear");
        client.clearOption = option;
    }

    /** request */
    static void access$5300(StatLbsClient client, StatLbsRequestOption option)
    {
        client.calls.add("request");
        client.requestOption = option;
    }

    /** register */
    void a(StatUser user, StatLbsRegisterOption option)
    {
        calls.add("register");
        this.user = user;
        this.registerOption = option;
    }

    void g()
    {
        calls.add("g");
    }

    void j()
    {
        calls.add("j");
    }

    static class StatLogger
    {
        static final String TAG = "StatLbs";

        void d(String msg)
        {
            Log.d(TAG, msg);
        }

        void w(Throwable e)
        {
            Log.w(TAG, e);
        }
    }
}
