package cn.midelor.enterprise.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The amount rules the payment, record and coupon screens rest on: yuan/cents conversion and rounding.
 */
public class DateUtilTest
{
    @Test
    public void yuanToCentsRoundsToTheCentWithoutFloatingPointLoss()
    {
        // StaticCodeActivity parses the result as fixedMoney: 0.5 gives 50, and 0.29 must not give 28.
        assertEquals("50", DateUtil.formatMoneyInt(0.5));
        assertEquals("29", DateUtil.formatMoneyInt(0.29));
        assertEquals("1234", DateUtil.formatMoneyInt(12.34));
        assertEquals("1", DateUtil.formatMoneyInt(0.005));
    }

    @Test
    public void centsAndYuanShowTwoDecimals()
    {
        assertEquals("12.34", DateUtil.formatMoneyUtils(1234));
        assertEquals("0.05", DateUtil.formatMoneyUtils(5));
        assertEquals("12.50", DateUtil.formatMoneyUtil(1250 / 100d));
        assertEquals("0.30", DateUtil.formatMoneyUtil(0.1 + 0.2));
        assertEquals("35.99", DateUtil.formatMoney(3599 / 100d));
    }

    @Test
    public void couponCentsShowWholeYuanWithoutDecimals()
    {
        assertEquals("10", DateUtil.formatMoneyByInt(1000));
        assertEquals("10.5", DateUtil.formatMoneyByInt(1050));
        assertEquals("0", DateUtil.formatMoneyByInt(0));
    }
}
