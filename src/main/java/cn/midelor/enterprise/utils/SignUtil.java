/*
 * One shared instance with no fields builds every signature, so callers on any thread use the same
 * object.
 */
package cn.midelor.enterprise.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 签名：参数按名字排序，拼成 k1=v1&k2=v2&key=KEY（空值不参与），取 MD5 的大写十六进制。
 */
public class SignUtil
{
    private static final SignUtil instance = new SignUtil();

    public static SignUtil getInstance()
    {
        return instance;
    }

    public String createSign(Map<String, String> params, String key)
    {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts keys by String.compareTo, so uppercase names come before
        // lowercase ones; {b=2, a=1, c=""} with key K hashes "a=1&b=2&key=K".
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet())
        {
            if (e.getValue() != null && e.getValue().length() > 0)
            {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(key);
        try
        {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5)
            {
                // b & 0xff gives 0–255, so each byte yields exactly two hex digits and the result
                // is 32 characters.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        }
        catch (Exception e)
        {
            // Checked exceptions from the MD5 or UTF-8 lookup become an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
