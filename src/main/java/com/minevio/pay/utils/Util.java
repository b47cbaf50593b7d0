/*
 * Returns the pay folder under the app's cache directory, creating it when missing; unlike
 * AppHelper's path, this one has no trailing separator.
 */
package com.minevio.pay.utils;

import cn.midelor.enterprise.MainApplication;

import java.io.File;

/**
 * 支付模块工具
 */
public class Util
{
    /**
     * 图片磁盘缓存目录(应用缓存下的 pay/)，不存在时先建好。
     */
    public static String getAppCache()
    {
        File dir = new File(MainApplication.getContext().getCacheDir(), "pay");
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
