/*
 * Treats null, whitespace-only text and "null" in any case after trimming, e.g. " NULL ", as
 * empty.
 */
package cn.midelor.enterprise.utils;

/**
 * 字符串工具
 */
public class StringUtil
{
    /**
     * null、空白串或服务端返回的字面 "null" 都算空。
     */
    public static boolean isEmptyOrNull(String str)
    {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }
}
