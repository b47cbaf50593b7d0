/*
 * Static helpers that turn millisecond timestamps into pattern strings and amounts into decimal
 * strings. Every time method goes through formatDate with the device's default time zone. Every
 * money method starts from BigDecimal.valueOf, which uses the double's shortest decimal text, so
 * values like 0.1 stay exact before rounding.
 */
package cn.midelor.enterprise.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与金额格式化。formatMoneyUtils、formatMoneyByInt 收"分"，其余金额方法收"元"。
 */
public class DateUtil
{
    public static String formatDate(Date date, String pattern)
    {
        if (date == null)
        {
            // A null date gives an empty string instead of throwing.
            return "";
        }
        // A new SimpleDateFormat per call, because that class keeps mutable state between format
        // calls.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
    
    /**
     * 毫秒时间 -> yyyy-MM-dd HH:mm:ss
     */
    public static String formatTime(long time)
    {
        return formatDate(new Date(time), "yyyy-MM-dd HH:mm:ss");
    }
    
    /**
     * 毫秒时间 -> yyyy-MM-dd
     */
    public static String formatYYMD(long time)
    {
        return formatDate(new Date(time), "yyyy-MM-dd");
    }
    
    /**
     * 列表中的简短时间：今年的只显示 MM-dd HH:mm，往年的带上年份。
     */
    public static String getEasyTime(long time)
    {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Only the year is compared: a time from last December keeps its year even when it was
        // yesterday.
        if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR))
        {
            return formatDate(c.getTime(), "MM-dd HH:mm");
        }
        return formatDate(c.getTime(), "yyyy-MM-dd HH:mm");
    }
    
    /**
     * 元 -> 保留两位小数(四舍五入)，如 12.5 -> "12.50"
     */
    public static String formatMoneyUtil(double money)
    {
        // HALF_UP turns 2.345 into "2.35"; toPlainString avoids exponent notation for very large
        // or tiny values.
        return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
    
    /**
     * 分 -> 元，保留两位小数，如 1234 -> "12.34"
     */
    public static String formatMoneyUtils(double money)
    {
        return BigDecimal.valueOf(money).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
    
    /**
     * 元 -> 保留两位小数，如 35.99 -> "35.99"
     */
    public static String formatMoney(double money)
    {
        return formatMoneyUtil(money);
    }
    
    /**
     * 元 -> 分的整数串(四舍五入到分)，如 0.5 -> "50"，12.34 -> "1234"
     */
    public static String formatMoneyInt(double money)
    {
        // movePointRight(2) shifts yuan to fen before rounding, so 0.125 becomes 12.5 and then
        // "13".
        return BigDecimal.valueOf(money).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }
    
    /**
     * 分(整数) -> 元，整元不带小数，否则去掉末尾的 0，如 1000 -> "10"，1050 -> "10.5"
     */
    public static String formatMoneyByInt(long money)
    {
        // stripTrailingZeros turns 10.00 into 1E+1, and toPlainString prints it back as "10".
        return BigDecimal.valueOf(money).movePointLeft(2).stripTrailingZeros().toPlainString();
    }
}
