/*
 * Writes msg at info level under one fixed tag; String.valueOf turns a null msg into "null".
 */
package cn.midelor.enterprise.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger
{
    private static final String TAG = "wbank";

    public static void i(String msg)
    {
        Log.i(TAG, String.valueOf(msg));
    }
}
