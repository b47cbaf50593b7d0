/*
 * Row holder pairing a SlideView with a row count held as text and a CouponModel; Java
 * serialization fails if either non-null object is not Serializable.
 */
package cn.midelor.enterprise.bussiness.model;

import cn.midelor.enterprise.ui.widget.swipelistview.SlideView;

import java.io.Serializable;

/**
 * 侧滑菜单实体
 */
public class SlideViewModel implements Serializable {

    private static final long serialVersionUID = 2016614283877731697L;

    public SlideView slideView;

    public String rowCount;

    /** 优惠券对象实体 */
    public CouponModel c;

}
