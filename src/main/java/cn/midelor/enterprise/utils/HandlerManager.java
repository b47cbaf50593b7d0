/*
 * A process-wide registry mapping int keys to Handlers, so code holding only a key can post a
 * Message to whichever screen registered it. Both methods lock the class, so registration and
 * lookup from different threads don't interleave.
 */
package cn.midelor.enterprise.utils;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 key 登记 Handler，其他界面通过 notifyMessage 向其发送消息
 */
public class HandlerManager {
    private static final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();

    /** 同一 key 后登记的 Handler 替换先前的 */
    public static synchronized void registerHandler(int key, Handler handler) {
        handlers.put(key, handler);
    }

    public static synchronized void notifyMessage(int key, int what, Object obj) {
        Handler handler = handlers.get(key);
        // An unregistered key drops the message silently; a registered one queues it for that
        // handler's own thread.
        if (handler != null) {
            Message msg = handler.obtainMessage(what, obj);
            handler.sendMessage(msg);
        }
    }
}
