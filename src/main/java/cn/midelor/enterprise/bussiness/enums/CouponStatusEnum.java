/*
 * Coupon review states, keyed by the integer code found in CouponModel.couponStatus.
 */
package cn.midelor.enterprise.bussiness.enums;

/**
 * 优惠券状态
 */
public enum CouponStatusEnum {
    WAIT(0, "待审核"), NOPASS(1, "审核未通过"), ISSUE(2, "已发布"), OVERDUE(3, "已过期");

    private final Integer value;

    private final String displayName;

    CouponStatusEnum(Integer value, String displayName) {
        this.value = value;
        this.displayName = displayName;
    }

    public Integer getValue() {
        return value;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** 未知状态返回 null */
    public static CouponStatusEnum valueOf(Integer value) {
        for (CouponStatusEnum e : values()) {
            // The constant's value is the receiver, so a null argument finds no match and the
            // method returns null; an argument of 2 gives ISSUE.
            if (e.value.equals(value)) {
                return e;
            }
        }
        return null;
    }
}
