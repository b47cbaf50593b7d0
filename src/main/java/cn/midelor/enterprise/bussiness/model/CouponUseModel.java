/*
 * One coupon claim record, parsed by CouponManager.searchCoupONUserList; addTime stays as the
 * server's text.
 */
package cn.midelor.enterprise.bussiness.model;

import java.io.Serializable;

/**
 * 优惠券用户(领取记录)
 */
public class CouponUseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userName;

    public String phone;

    /** 领取时间 */
    public String addTime;
}
