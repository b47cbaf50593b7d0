/*
 * ORMLite entity for table tb_shop: each annotated public field maps to the named column, and
 * several Java names differ from their column names. Boxed fields such as Long and Integer hold
 * null when no value was set.
 */
package cn.midelor.enterprise.bussiness.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tb_shop")
public class ShopModel implements Serializable {
    /**
     * The database assigns this on insert; it is distinct from shopId, which maps to the shop_id
     * column.
     */
    @DatabaseField(generatedId = true)
    public long id;
    /** 门店id **/
    @DatabaseField(columnName = "uId")
    public Long uId;

    @DatabaseField(columnName = "m_id")
    public Integer merchantId;

    /** 门店类型id **/
    @DatabaseField(columnName = "shop_type")
    public Integer shopTypeId;

    /** 门店名称 **/
    @DatabaseField(columnName = "name")
    public String shopName;

    /** 门店所在城市 **/
    @DatabaseField(columnName = "city")
    public String city;

    /** 业务代表联系手机 **/
    @DatabaseField(columnName = "link_phone")
    public String linkPhone;

    /** 门店描述 **/
    @DatabaseField(columnName = "remark")
    public String remark;

    @DatabaseField(columnName = "add_time")
    public Long addTime;

    @DatabaseField(columnName = "shop_amount")
    public Integer shopAmount;

    @DatabaseField(columnName = "traffic_info")
    public String trafficInfo;

    @DatabaseField(columnName = "attach_info")
    public String attachInfo;

    @DatabaseField(columnName = "address")
    public String address;

    @DatabaseField(columnName = "picPath")
    public String shopPic;

    @DatabaseField(columnName = "shop_id")
    public Integer shopId;

    @DatabaseField(columnName = "str_start_time")
    public String strStartTime;

    @DatabaseField(columnName = "str_end_time")
    public String strEndTime;

    public String startTime;
    public String endTime;
}
