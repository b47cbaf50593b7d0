/*
 * Shows short toasts through the application context by posting to a main-looper Handler, so
 * callers on any thread reach the UI thread. The toast always appears after the call returns,
 * never during it.
 */
package cn.midelor.enterprise.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.midelor.enterprise.MainApplication;

/**
 * 提示信息，可在任意线程调用
 */
public class ToastHelper
{
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showInfo(final String msg)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(MainApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static String toStr(int resId)
    {
        // Looks up a string resource through the same application context.
        return MainApplication.getContext().getString(resId);
    }
}
