/*
 * Serializable payment-QR payload that adds code content and a total in cents to the inherited
 * coupon order fields.
 */
package cn.midelor.enterprise.bussiness.model;

/**
 * 支付二维码：服务端返回的二维码内容，totalMoney 为总金额（单位：分）
 */
public class QRcodeInfo extends CouponOrderInfo {

    private static final long serialVersionUID = 1L;

    /** 二维码内容 */
    public String uuId;

    public String totalMoney;
}
