/*
 * Serializable holder for one coupon redemption: who redeemed it and the three amounts in fen.
 */
package cn.midelor.enterprise.bussiness.model;

import java.io.Serializable;

/**
 * 优惠券订单：优惠前、优惠、优惠后金额（单位：分）
 */
public class CouponOrderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 核销人 */
    public String useId;

    public long beforeMoney;

    public long discountMoney;

    public long afterMoney;
}
