/*
 * Coupon kinds, stored as the integer CouponModel.issueReceive: 1 for sale coupons, 2 for gift
 * coupons.
 */
package cn.midelor.enterprise.bussiness.enums;

/**
 * 优惠券类型
 */
public enum CouponType {
    /** 售卖券，有二维码页面可分享 */
    COUPON_SALE(1),
    /** 赠送券，消费满额赠送 */
    COUPON_GIVE(2);

    private final Integer value;

    CouponType(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
