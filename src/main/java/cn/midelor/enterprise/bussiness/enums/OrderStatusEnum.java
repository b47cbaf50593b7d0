/*
 * Order status with a single constant, PAY_SUCCESS, whose only data is its display name.
 */
package cn.midelor.enterprise.bussiness.enums;

/**
 * 订单状态
 */
public enum OrderStatusEnum
{
    PAY_SUCCESS("支付成功");
    
    private final String displayName;
    
    OrderStatusEnum(String displayName)
    {
        this.displayName = displayName;
    }
    
    public String getDisplayName()
    {
        return displayName;
    }
}
