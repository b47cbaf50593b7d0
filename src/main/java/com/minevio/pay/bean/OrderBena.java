/*
 * Holds one order status string, filled by OrderService.queryOrder from the response's status
 * field.
 */
package com.minevio.pay.bean;

/**
 * 订单查询结果；status 为 "201" 表示已支付
 */
public class OrderBena
{
    private String status;

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }
}
