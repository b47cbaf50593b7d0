package cn.midelor.enterprise.bussiness.model;

import static org.junit.Assert.assertEquals;

import cn.midelor.enterprise.MainApplication;

import org.junit.Test;

/**
 * The trade type and card type names the record screens show when the server sends none.
 */
public class OrderTest
{
    @Test
    public void tradeTypeNamesMatchIgnoringCaseAndUnknownIsNamed()
    {
        assertEquals("微信刷卡支付", Order.TradeTypetoStr.getTradeNameForType(MainApplication.PAY_WX_MICROPAY));
        assertEquals("微信刷卡支付", Order.TradeTypetoStr.getTradeNameForType("unified.trade.micropay"));
        assertEquals("支付宝扫码支付", Order.TradeTypetoStr.getTradeNameForType("PAY.ALIPAY.NATIVE"));
        assertEquals("QQ钱包公众号支付", Order.TradeTypetoStr.getTradeNameForType(MainApplication.PAY_QQ_NATIVE1));
        assertEquals("未知", Order.TradeTypetoStr.getTradeNameForType("pay.other"));
        assertEquals("未知", Order.TradeTypetoStr.getTradeNameForType(null));
    }

    @Test
    public void cardTypeNamesMatchIgnoringCase()
    {
        assertEquals("代金券", Order.WxCardType.getCardNameForType("cash"));
        assertEquals("团购券", Order.WxCardType.getCardNameForType("GROUPON"));
        assertEquals("", Order.WxCardType.getCardNameForType("OTHER"));
    }
}
