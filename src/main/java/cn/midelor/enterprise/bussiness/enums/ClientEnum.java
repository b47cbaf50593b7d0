/*
 * Maps the client identifiers sent with orders to display names, with UNKNOW as the fallback for
 * anything it doesn't recognise.
 */
package cn.midelor.enterprise.bussiness.enums;

/**
 * 下单客户端
 */
public enum ClientEnum
{
    SPAY_AND("SPAY_AND", "安卓"), SPAY_IOS("SPAY_IOS", "苹果"), SPAY_POS("SPAY_POS", "POS机"), SPAY_PC("SPAY_PC", "电脑"),
    SPAY_WAP("SPAY_WAP", "微信公众号"), UNKNOW("UNKNOW", "未知");
    
    public final String clientType;
    
    public final String clientName;
    
    ClientEnum(String clientType, String clientName)
    {
        this.clientType = clientType;
        this.clientName = clientName;
    }
    
    /**
     * 客户端标识 -> 名称(不区分大小写)，认不出的返回 UNKNOW 的名称。
     */
    public static String getClienName(String client)
    {
        for (ClientEnum e : values())
        {
            // equalsIgnoreCase is called on the constant, so a null client matches nothing and
            // yields "未知" instead of throwing; "spay_ios" gives "苹果".
            if (e.clientType.equalsIgnoreCase(client))
            {
                return e.clientName;
            }
        }
        return UNKNOW.clientName;
    }
}
