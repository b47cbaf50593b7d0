/*
 * Reads one string from the app's private shared preferences file FILE_NAME, and returns defValue
 * when the key is absent.
 */
package cn.midelor.enterprise.utils;

import android.content.Context;

import cn.midelor.enterprise.MainApplication;

/**
 * 应用的本地设置
 */
public class PreferenceUtil {
    private static final String FILE_NAME = "wbank_config";

    public static String getString(String key, String defValue) {
        return MainApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
