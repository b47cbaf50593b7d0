/*
 * Holds app-wide session state as public static fields, plus the service-type strings that name
 * each payment method. The order and refund requests read merchantId, userId, signKey and body
 * from here when their tasks run, so these must be filled in before any such request. The
 * Application instance is stored in a static field during onCreate, so code without a Context can
 * reach it.
 */
package cn.midelor.enterprise;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存当前会话的商户、用户信息及交易类型常量
 */
public class MainApplication extends Application
{
    // 交易类型
    public static final String PAY_WX_MICROPAY = "pay.weixin.micropay";

    public static final String PAY_WX_NATIVE = "pay.weixin.native";

    public static final String PAY_WX_SJPAY = "pay.weixin.jspay";

    public static final String PAY_ZFB_MICROPAY = "pay.alipay.micropay";

    public static final String PAY_ZFB_NATIVE = "pay.alipay.native";

    public static final String PAY_ZFB_WAP = "pay.alipay.wappay";

    public static final String PAY_ALIPAY_WAP = "pay.alipay.wap";

    /**
     * These tags are substrings for matching, not full service names: "alipay" occurs in every
     * Alipay service above, ".qq." in each QQ one (for example "pay.qq.micropay"), and "jdpay" in
     * both JD ones.
     */
    public static final String PAY_ALIPAY_TAG = "alipay";

    public static final String PAY_ZFB_QUERY = "unified.trade.query";

    public static final String PAY_QQ_MICROPAY = "pay.qq.micropay";

    public static final String PAY_QQ_PROXY_MICROPAY = "pay.qq.proxy.micropay";

    public static final String PAY_QQ_NATIVE = "pay.qq.native";

    public static final String PAY_QQ_NATIVE1 = "pay.qq.jspay";

    public static final String PAY_QQ_WAP = "pay.qq.wappay";

    public static final String PAY_QQ_TAG = ".qq.";

    public static final String PAY_JINGDONG = "pay.jdpay.micropay";

    public static final String PAY_JINGDONG_NATIVE = "pay.jdpay.native";

    public static final String PAY_JD_TAG = "jdpay";

    /** 客户端类型 */
    public static final String CLIENT = "SPAY_AND";

    // 会话信息
    public static String merchantId;

    public static long userId;

    public static String userName;

    public static String realName;

    public static String phone;

    public static String signKey;

    /**
     * When body is null, the order requests use ApiConstant.body instead.
     */
    public static String body;

    public static String mchName;

    public static String mchLogo = "";

    public static String feeFh = "¥";

    public static String isAdmin = "0";

    public static String isOrderAuth = "0";

    public static String cityStr;

    public static String channelId;

    public static String remark;

    public static String shopID;

    /** 修改密码成功后需要关闭的界面 */
    public static List<Activity> updatePwdActivities = new ArrayList<Activity>();

    private static MainApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static MainApplication getContext()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
    }
}
