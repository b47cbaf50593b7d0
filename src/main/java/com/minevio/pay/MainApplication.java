package com.minevio.pay;

/**
 * 支付 SDK 的全局参数：微信 APP_ID，以及发起支付时下单返回的 tokenId 和商户号 mchId
 */
public class MainApplication
{
    /** 微信开放平台注册的 APP_ID */
    public static String APP_ID = "";

    /** 当前支付订单的 tokenId */
    public static String tokenId;

    /** 当前支付订单的商户号 */
    public static String mchId;
}
