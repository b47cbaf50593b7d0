/*
 * Integer parsing that reports failure through a default value or a boolean instead of an
 * exception.
 */
package cn.midelor.enterprise.utils;

/**
 * 整数解析工具
 */
public class Utils
{
    public static class Integer
    {
        /** 解析整数，不能解析时返回 defaultValue */
        public static int tryParse(String value, int defaultValue)
        {
            try
            {
                // The nested class is itself named Integer, so java.lang.Integer must be written
                // in full here. null, blanks, decimals and values past the int range all fall back
                // to defaultValue.
                return java.lang.Integer.parseInt(value);
            }
            catch (NumberFormatException e)
            {
                return defaultValue;
            }
        }

        public static boolean isInteger(String value)
        {
            try
            {
                java.lang.Integer.parseInt(value);
                return true;
            }
            catch (NumberFormatException e)
            {
                return false;
            }
        }
    }
}
