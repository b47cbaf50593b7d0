/*
 * Checks a string against the mobile or landline pattern that type selects; null, and any type
 * other than 0 or 2, give false.
 */
package cn.midelor.enterprise.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class VerifyUtil {

    /** 手机号码: 1 开头的 11 位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 固定电话: 可带区号(0 开头 3-4 位, 可用 - 隔开), 7-8 位号码 */
    private static final Pattern TEL = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}$");

    /**
     * @param type 0 手机号码, 2 固定电话
     */
    public static boolean verifyValid(String value, int type) {
        if (value == null) {
            return false;
        }
        switch (type) {
            case 0:
                // A mobile number needs 1, then 3–9, then nine digits; a landline accepts
                // "010-12345678" or "12345678", a number that starts with 1–9 and has 7 or 8
                // digits.
                return MOBILE.matcher(value).matches();
            case 2:
                return TEL.matcher(value).matches();
            default:
                return false;
        }
    }
}
