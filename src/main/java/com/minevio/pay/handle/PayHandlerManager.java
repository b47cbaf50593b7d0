/*
 * A static registry from int ids to Handlers. notifyMessage sends a Message carrying what and obj
 * to the Handler registered under id, does nothing for an unknown id, and a later registration
 * replaces the earlier one.
 */
package com.minevio.pay.handle;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付结果通知：按编号注册 Handler，notifyMessage 把消息发给第一个参数对应的 Handler
 */
public class PayHandlerManager
{
    private static final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();

    public static synchronized void registerHandler(int id, Handler handler)
    {
        handlers.put(id, handler);
    }

    public static synchronized void notifyMessage(int id, int what, Object obj)
    {
        Handler handler = handlers.get(id);
        if (handler != null)
        {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }
}
