/*
 * Shared model for payments, refunds and card redemptions, filled by Gson from replies such as the
 * one for OrderManager.queryOrderByOrderNo. Each kind of record uses its own subset of fields and
 * leaves the rest at their defaults. Numeric amounts are long fen and numeric times are
 * milliseconds; some times also appear as text. The two nested enums turn service-type and
 * card-type codes into display names through case-insensitive lookups.
 */
package cn.midelor.enterprise.bussiness.model;

import cn.midelor.enterprise.MainApplication;

import java.io.Serializable;
import java.util.List;

/**
 * 订单(交易流水、退款记录、卡券核销记录共用)。金额单位均为"分"，时间为毫秒。
 */
public class Order implements Serializable
{
    /**
     * Fixed at 1L; changing it makes previously serialized Order objects unreadable.
     */
    private static final long serialVersionUID = 1L;
    
    /** 系统订单号 */
    public String outTradeNo;
    
    /** 商户订单号 */
    public String orderNoMch;
    
    /** 第三方交易单号 */
    public String transactionId;
    
    /**
     * tradeType holds a service string such as "pay.weixin.micropay"; TradeTypetoStr maps it to a
     * display name.
     */
    public String tradeType;
    
    public String tradeName;
    
    /** 交易状态及其文字 */
    public int tradeState;
    
    public String tradeStateText;
    
    /** 订单查询返回的状态，"2" 为已支付 */
    public String state;
    
    /** 实收金额 */
    public long money;
    
    /**
     * Boxed, unlike money, so a missing total stays null rather than 0.
     */
    public Long totalFee;
    
    /** 优惠金额 */
    public long daMoney;
    
    /** 使用的微信卡券 */
    public List<Order> wxCardList;
    
    public String body;
    
    public String attach;
    
    public String wxUserName;
    
    public String client;
    
    /**
     * clientType is what submitOrderData sends; a null value goes out as the text "null".
     */
    public String clientType;
    
    public String mchName;
    
    public String userName;
    
    /**
     * useId is sent unchanged by submitOrderData.
     */
    public String useId;
    
    public long uid;
    
    /**
     * add_time is the numeric millisecond form that submitOrderData sends; addTime is the text
     * form.
     */
    public long add_time;
    
    public String addTime;
    
    public String tradeTime;
    
    public String notifyTime;
    
    /**
     * The notify time is split the same way: notify_time is numeric, notifyTime is text.
     */
    public long notify_time;
    
    /** 退款 */
    public String outRefundNo;
    
    public String refundNo;
    
    /**
     * refundMoney is in fen, so a 5-yuan refund is 500.
     */
    public long refundMoney;
    
    public int refundState;
    
    public String refundTime;
    
    /** 卡券核销，affirm 为 2 时是卡券 */
    public int affirm;
    
    /**
     * The card fields below apply to records whose affirm is 2.
     */
    public String cardCode;
    
    public String cardType;
    
    public String title;
    
    public String description;
    
    /**
     * Boxed, so a card with no reduce cost stays null.
     */
    public Long reduceCost;
    
    public int discount;
    
    public String gift;
    
    public String dealDetail;
    
    public long useTime;
    
    /**
     * Only some fields have getters; state, money and several others are read as public fields.
     */
    public String getOutTradeNo()
    {
        return outTradeNo;
    }
    
    public String getOrderNoMch()
    {
        return orderNoMch;
    }
    
    public String getTransactionId()
    {
        return transactionId;
    }
    
    public String getTradeType()
    {
        return tradeType;
    }
    
    public String getTradeName()
    {
        return tradeName;
    }
    
    public int getTradeState()
    {
        return tradeState;
    }
    
    public String getTradeStateText()
    {
        return tradeStateText;
    }
    
    public Long getTotalFee()
    {
        return totalFee;
    }
    
    public long getDaMoney()
    {
        return daMoney;
    }
    
    /**
     * Returns the list as stored, not a copy.
     */
    public List<Order> getWxCardList()
    {
        return wxCardList;
    }
    
    public String getBody()
    {
        return body;
    }
    
    public String getAttach()
    {
        return attach;
    }
    
    public String getClient()
    {
        return client;
    }
    
    public String getMchName()
    {
        return mchName;
    }
    
    public String getUserName()
    {
        return userName;
    }
    
    public String getUseId()
    {
        return useId;
    }
    
    public long getUid()
    {
        return uid;
    }
    
    public String getAddTime()
    {
        return addTime;
    }
    
    public String getTradeTime()
    {
        return tradeTime;
    }
    
    public String getOutRefundNo()
    {
        return outRefundNo;
    }
    
    public String getRefundNo()
    {
        return refundNo;
    }
    
    public long getRefundMoney()
    {
        return refundMoney;
    }
    
    public int getRefundState()
    {
        return refundState;
    }
    
    public String getRefundTime()
    {
        return refundTime;
    }
    
    public int getAffirm()
    {
        return affirm;
    }
    
    public String getCardCode()
    {
        return cardCode;
    }
    
    public String getCardType()
    {
        return cardType;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public Long getReduceCost()
    {
        return reduceCost;
    }
    
    public int getDiscount()
    {
        return discount;
    }
    
    public String getGift()
    {
        return gift;
    }
    
    public String getDealDetail()
    {
        return dealDetail;
    }
    
    public long getUseTime()
    {
        return useTime;
    }
    
    /**
     * 交易类型 -> 支付方式名称
     */
    public enum TradeTypetoStr
    {
        /**
         * Two service strings can share one name: pay.weixin.micropay and unified.trade.micropay
         * both show as WeChat card payment, and the two QQ micropay services share a name too.
         */
        WX_MICROPAY(MainApplication.PAY_WX_MICROPAY, "微信刷卡支付"), WX_UNIFIED_MICROPAY("unified.trade.micropay", "微信刷卡支付"),
        WX_NATIVE(MainApplication.PAY_WX_NATIVE, "微信扫码支付"), WX_JSPAY(MainApplication.PAY_WX_SJPAY, "微信公众号支付"),
        ZFB_MICROPAY(MainApplication.PAY_ZFB_MICROPAY, "支付宝条码支付"), ZFB_NATIVE(MainApplication.PAY_ZFB_NATIVE, "支付宝扫码支付"),
        ZFB_WAPPAY(MainApplication.PAY_ZFB_WAP, "支付宝WAP支付"), ALIPAY_WAP(MainApplication.PAY_ALIPAY_WAP, "支付宝服务窗支付"),
        QQ_MICROPAY(MainApplication.PAY_QQ_MICROPAY, "QQ钱包刷卡支付"), QQ_PROXY_MICROPAY(MainApplication.PAY_QQ_PROXY_MICROPAY, "QQ钱包刷卡支付"),
        QQ_NATIVE(MainApplication.PAY_QQ_NATIVE, "QQ钱包扫码支付"), QQ_JSPAY(MainApplication.PAY_QQ_NATIVE1, "QQ钱包公众号支付"),
        QQ_WAPPAY(MainApplication.PAY_QQ_WAP, "QQ钱包WAP支付"), JD_MICROPAY(MainApplication.PAY_JINGDONG, "京东刷卡支付"),
        JD_NATIVE(MainApplication.PAY_JINGDONG_NATIVE, "京东扫码支付");
        
        /**
         * tradeType is the code matched against; tradeName is the label shown.
         */
        public final String tradeType;
        
        public final String tradeName;
        
        TradeTypetoStr(String tradeType, String tradeName)
        {
            this.tradeType = tradeType;
            this.tradeName = tradeName;
        }
        
        /**
         * 不区分大小写地查找；认不出的返回 "未知"。
         */
        public static String getTradeNameForType(String tradeType)
        {
            for (TradeTypetoStr t : values())
            {
                // Called on the constant, so a null tradeType returns "未知" instead of throwing;
                // "PAY.ALIPAY.NATIVE" matches ZFB_NATIVE.
                if (t.tradeType.equalsIgnoreCase(tradeType))
                {
                    return t.tradeName;
                }
            }
            return "未知";
        }
    }
    
    /**
     * 微信卡券类型：cardType 为接口返回的类型标识。
     */
    public enum WxCardType
    {
        /**
         * Lookup uses the cardType code, not the constant name, so "cash" finds 代金券.
         */
        CARSH_CARD("CASH", "代金券"), DISCOUNT_CARD("DISCOUNT", "折扣券"), GIFT_CARD("GIFT", "礼品券"),
        GROUPON_CARD("GROUPON", "团购券"), GENERAL_COUPON("GENERAL_COUPON", "优惠券");
        
        public final String cardType;
        
        public final String cardName;
        
        WxCardType(String cardType, String cardName)
        {
            this.cardType = cardType;
            this.cardName = cardName;
        }
        
        /**
         * 类型标识 -> 名称(不区分大小写)，认不出的返回空串。
         */
        public static String getCardNameForType(String cardType)
        {
            for (WxCardType t : values())
            {
                if (t.cardType.equalsIgnoreCase(cardType))
                {
                    return t.cardName;
                }
            }
            // An unknown or null type gives "" rather than null, so the result can be shown
            // directly.
            return "";
        }
    }
}
