/*
 * Opens the app's one local SQLite database through OrmLite and creates the shop table when the
 * database is first created. getHelper returns one shared instance built from the application
 * context, so it holds no reference to the caller's Activity. DAOs such as ShopInfoDB's come from
 * it.
 */
package cn.midelor.enterprise.io.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.midelor.enterprise.bussiness.model.ShopModel;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 本地数据库：建表 tb_shop
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper
{
    private static final String DATABASE_NAME = "wbank.db";

    /**
     * onUpgrade runs only when this number is higher than the version stored in the database.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    public static synchronized DatabaseHelper getHelper(Context context)
    {
        if (instance == null)
        {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
    {
        try
        {
            TableUtils.createTable(connectionSource, ShopModel.class);
        }
        catch (SQLException e)
        {
            // onCreate cannot declare SQLException, so a table creation failure is rethrown
            // unchecked and the database open fails instead of continuing without the table.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {
    }
}
