/*
 * Declares no fields of its own; only the serialization version is fixed.
 */
package cn.midelor.enterprise.bussiness.model;

import java.io.Serializable;

/**
 * 退款记录，作为 "refund" 附加数据传给退款详情页
 */
public class RefundModel implements Serializable
{
    private static final long serialVersionUID = 1L;
}
