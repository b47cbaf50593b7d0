/*
 * Serializable user record for a merchant manager or cashier, holding login, merchant and
 * permission fields. The manager flag is stored rather than computed. initRole must therefore run
 * after userType is set, and until it does isManager returns false.
 */
package cn.midelor.enterprise.bussiness.model;

import java.io.Serializable;

/**
 * 用户（商户管理员或收银员）
 */
public class UserModel implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** 用户类型：收银员，也是类型无法解析时的取值 */
    public static final int USER_TYPE_CASHIER = 103;

    public long id;

    public int uId;

    public String name;

    public String pwd;

    public int merId;

    /**
     * Changing this after initRole does not update manager; call initRole again.
     */
    public int userType;

    public String merchantId;

    public String merchantName;

    public String mchId;

    public String phone;

    public String realname;

    public String deptname;

    public String isRefundAuth;

    public String isOrderAuth;

    public String enabled;

    public int isTotalAuth;

    public int isActivityAuth;

    /** 身份证号 */
    public String idNumber;

    /** 短信验证码 */
    public String code;

    /** 总页数，只记在一页数据的第一项上 */
    public int pageCount;

    /**
     * Unlike the shown getters and setters, this field has no accessor, so it is read and written
     * directly.
     */
    public int shopId;

    /** 由 initRole 按 userType 得出 */
    public boolean manager;

    /** 收银员以外的用户类型都是管理员 */
    public void initRole()
    {
        // Example: userType 103 gives false, while 0, the default when never assigned, gives true.
        manager = userType != USER_TYPE_CASHIER;
    }

    /**
     * Returns the flag as last set by initRole or assigned directly; it does not re-read userType.
     */
    public boolean isManager()
    {
        return manager;
    }

    public long getId()
    {
        return id;
    }

    public String getMchId()
    {
        return mchId;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getRealname()
    {
        return realname;
    }

    public String getDeptname()
    {
        return deptname;
    }

    public String getIsRefundAuth()
    {
        return isRefundAuth;
    }

    public String getIsOrderAuth()
    {
        return isOrderAuth;
    }

    public String getEnabled()
    {
        return enabled;
    }

    public int getIsTotalAuth()
    {
        return isTotalAuth;
    }

    public int getIsActivityAuth()
    {
        return isActivityAuth;
    }

    /**
     * The accessor name differs in case from the field idNumber it returns.
     */
    public String getIDNumber()
    {
        return idNumber;
    }

    public String getCode()
    {
        return code;
    }

    /**
     * This is the only setter besides setPhone; other fields are assigned directly.
     */
    public void setPageCount(int pageCount)
    {
        this.pageCount = pageCount;
    }
}
