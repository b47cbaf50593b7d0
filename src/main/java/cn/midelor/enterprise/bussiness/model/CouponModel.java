/*
 * Coupon record filled by Gson from the coupon list reply. Amounts are integers in fen, so a
 * discount of 500 is 5 yuan; the id-list fields hold comma-separated ids as text.
 */
package cn.midelor.enterprise.bussiness.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 优惠券实体
 */
public class CouponModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 优惠券id */
    public int couponId;

    /** 创建该优惠券的用户id */
    public Integer userId;

    /** 优惠券名称 */
    public String couponName;

    /** 状态，见 CouponStatusEnum */
    public Integer couponStatus;

    /** 类型，见 CouponType */
    public Integer issueReceive;

    /** 面值(分) */
    public Integer discount;

    /** 消费满多少可用(分) */
    public Integer minAmount;

    /** 赠送券：消费满 issueX(分) 赠送 issueY 张 */
    public Integer issueX;

    /**
     * Paired with issueX: issueX 10000 and issueY 1 mean one coupon for spending 100 yuan.
     */
    public Integer issueY;

    /** 发行数量 */
    public Integer couponCount;

    /**
     * Parsed from "yyyy-MM-dd HH:mm:ss" text by CouponManager's Gson; strStartDate and strEndDate
     * stay as raw text.
     */
    public Date endDate;

    public String strStartDate;

    public String strEndDate;

    /** 可用日期：arr_time_frame 的id，逗号分隔；useDaysDefined 为自定义说明 */
    public String useDays;

    /**
     * Free-text companion to useDays; otherLimtDefined and useHoursDefined do the same for their
     * fields.
     */
    public String useDaysDefined;

    /** 其他限制：arr_coupon_use_explain 的id，逗号分隔 */
    public String otherLimt;

    public String otherLimtDefined;

    /** 可用时段：arr_coupon_use_time 的id，逗号分隔 */
    public String useHours;

    public String useHoursDefined;

    /** 可用星期，1-7 逗号分隔 */
    public String weekDays;

    public String couponDetail;

    /** 其他适用门店 */
    public String otherShop;

    public String couponPic;

    /** 颜色编码 1-4 */
    public int color;
}
