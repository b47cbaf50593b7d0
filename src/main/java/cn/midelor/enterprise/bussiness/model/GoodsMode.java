/*
 * Holder for a merchant's goods name, its review status and the name awaiting review; it has
 * setters only.
 */
package cn.midelor.enterprise.bussiness.model;

/**
 * 商户的商品名称（订单标题）：当前名称、状态、待审核的名称
 */
public class GoodsMode
{
    private String body;

    private String status;

    private String tmpName;

    public void setBody(String body)
    {
        this.body = body;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setTmpName(String tmpName)
    {
        this.tmpName = tmpName;
    }
}
