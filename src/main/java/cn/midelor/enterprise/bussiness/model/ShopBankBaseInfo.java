/*
 * ORMLite entity for rows of t_shop_bank; ORMLite reads and writes the public fields directly,
 * each mapped to the column of the same name.
 */
package cn.midelor.enterprise.bussiness.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "t_shop_bank")
public class ShopBankBaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database generates this on insert, so leave it 0 on a new object.
     */
    @DatabaseField(generatedId = true)
    public long id;

    @DatabaseField(columnName = "bankId")
    public String bankId;

    @DatabaseField(columnName = "bankName")
    public String bankName;

    @DatabaseField(columnName = "bankNumberCode")
    public String bankNumberCode;

    @DatabaseField(columnName = "code")
    public String code;
}
