/*
 * Eagerly created singleton that owns the logged-in UserModel and the current ShopModel; the
 * coupon requests read uId and merId from this user.
 */
package cn.midelor.enterprise.bussiness.logica.account;

import cn.midelor.enterprise.bussiness.model.ShopModel;
import cn.midelor.enterprise.bussiness.model.UserModel;

/**
 * 本地账户：保存登录用户及其门店。登录不在本应用中，登录用户的字段由登录（运行或测试）填写，
 * 填完后调用 initRole()。
 */
public class LocalAccountManager
{
    private static final LocalAccountManager instance = new LocalAccountManager();

    /**
     * This field is final and never replaced, so callers fill in the same object in place.
     */
    private final UserModel loggedUser = new UserModel();

    public ShopModel shopModel = new ShopModel();

    public static LocalAccountManager getInstance()
    {
        return instance;
    }

    public UserModel getLoggedUser()
    {
        return loggedUser;
    }

    public boolean isManager()
    {
        return loggedUser.isManager();
    }

    public int getUID()
    {
        return loggedUser.uId;
    }
}
