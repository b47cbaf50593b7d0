/*
 * Deletes the logged-in user's saved shop rows through an OrmLite DAO taken from the shared
 * DatabaseHelper. The single instance is created lazily. If the DAO lookup throws, instance stays
 * null and the next getInstance call tries again.
 */
package cn.midelor.enterprise.io.database.access;

import cn.midelor.enterprise.MainApplication;
import cn.midelor.enterprise.bussiness.logica.account.LocalAccountManager;
import cn.midelor.enterprise.bussiness.model.ShopModel;
import cn.midelor.enterprise.io.database.DatabaseHelper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;

/**
 * 本地保存的门店（表 tb_shop）
 */
public class ShopInfoDB
{
    private static ShopInfoDB instance;

    private final Dao<ShopModel, Long> dao;

    public static synchronized ShopInfoDB getInstance() throws SQLException
    {
        if (instance == null)
        {
            instance = new ShopInfoDB();
        }
        return instance;
    }

    private ShopInfoDB() throws SQLException
    {
        dao = DatabaseHelper.getHelper(MainApplication.getContext()).getDao(ShopModel.class);
    }

    /** 删除登录用户在本地保存的门店 */
    public int deleteById() throws SQLException
    {
        DeleteBuilder<ShopModel, Long> builder = dao.deleteBuilder();
        // The current UID is widened to long and matched against the uId column, and SelectArg
        // binds it as a query parameter.
        builder.where().eq("uId", new SelectArg((long)LocalAccountManager.getInstance().getUID()));
        // Returns the number of rows removed, or 0 when none matched.
        return builder.delete();
    }
}
