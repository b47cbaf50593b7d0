/*
 * Returns the img folder under the app cache directory with a trailing separator, creating it
 * first when missing, so callers can append a file name.
 */
package cn.midelor.enterprise.utils;

import cn.midelor.enterprise.MainApplication;

import java.io.File;

/**
 * 应用目录
 */
public class AppHelper
{
    /**
     * 图片缓存目录(应用缓存下的 img/)，以路径分隔符结尾，不存在时先建好。
     */
    public static String getImgCacheDir()
    {
        File dir = new File(MainApplication.getContext().getCacheDir(), "img");
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
