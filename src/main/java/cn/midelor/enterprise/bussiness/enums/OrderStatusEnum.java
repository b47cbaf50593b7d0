package cn.midelor.enterprise.bussiness.enums;

/**
 * 订单状态
 */
public enum OrderStatusEnum
{
    PAY_SUCCESS(2, "支付成功");
    
    private final Integer value;
    
    private final String displayName;
    
    OrderStatusEnum(Integer value, String displayName)
    {
        this.value = value;
        this.displayName = displayName;
    }
    
    public Integer getValue()
    {
        return value;
    }
    
    public String getDisplayName()
    {
        return displayName;
    }
}
