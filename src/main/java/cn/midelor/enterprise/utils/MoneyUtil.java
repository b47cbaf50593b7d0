/*
 * Converts a yuan amount string into uppercase Chinese currency text. It rounds to whole fen,
 * reads the integer part digit by digit in four-digit sections, then appends jiao and fen.
 */
package cn.midelor.enterprise.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额工具
 */
public class MoneyUtil {
    private static final String[] NUM = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};

    private static final String[] UNIT = {"", "拾", "佰", "仟"};

    private static final String[] SECTION = {"", "万", "亿", "万亿"};

    /**
     * 金额（元）转中文大写，如 "12.5" 为 壹拾贰元伍角整，"10.05" 为 壹拾元零伍分
     */
    public static String amountToChinese(String amount) {
        // Rounds to fen first, so "1.005" becomes 101 fen; a non-numeric string throws
        // NumberFormatException.
        long cents = new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValue();
        long yuan = cents / 100;
        int jiao = (int) (cents / 10 % 10);
        int fen = (int) (cents % 10);
        StringBuilder sb = new StringBuilder();
        if (yuan > 0) {
            String digits = Long.toString(yuan);
            int len = digits.length();
            boolean zero = false;
            boolean sectionHasDigit = false;
            for (int i = 0; i < len; i++) {
                int d = digits.charAt(i) - '0';
                int pos = len - 1 - i;
                // Zeros only set a flag; one 零 is written before the next non-zero digit, so
                // 100005 reads 壹拾万零伍元.
                if (d == 0) {
                    zero = true;
                } else {
                    if (zero) {
                        sb.append(NUM[0]);
                    }
                    zero = false;
                    sectionHasDigit = true;
                    sb.append(NUM[d]).append(UNIT[pos % 4]);
                }
                // At each section boundary the section word is added only if that section held a
                // digit, so 100000 gives 壹拾万元 with nothing for the empty low section. SECTION
                // covers integer parts of up to 16 digits.
                if (pos % 4 == 0) {
                    if (sectionHasDigit) {
                        sb.append(SECTION[pos / 4]);
                    }
                    sectionHasDigit = false;
                }
            }
            sb.append("元");
        }
        if (jiao == 0 && fen == 0) {
            return yuan == 0 ? "零元整" : sb.append("整").toString();
        }
        if (jiao > 0) {
            sb.append(NUM[jiao]).append("角");
        } else if (yuan > 0) {
            // With no jiao but some fen, 零 fills the gap, as in 壹拾元零伍分; with no yuan the text
            // starts directly at the fen.
            sb.append(NUM[0]);
        }
        if (fen > 0) {
            sb.append(NUM[fen]).append("分");
        } else {
            sb.append("整");
        }
        return sb.toString();
    }
}
