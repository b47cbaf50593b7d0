/*
 * Extends the shop entity with contact, bank account, payee and identity-document photo fields,
 * all plain values with getters and setters and no validation. Only the inherited fields carry
 * ORMLite annotations; the fields added here have none, so ORMLite's mapping of the shop row does
 * not cover them.
 */
package cn.midelor.enterprise.bussiness.model;

public class ShopBankInfo extends ShopModel {
    /**
     * This class fixes its own UID at 1, but the inherited part is checked against ShopModel's
     * computed UID, so changing ShopModel's structure can still break reading older serialized
     * data.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Declares its own shopName, which hides ShopModel.shopName: getShopName and setShopName here
     * touch only this field, while code reading the field through a ShopModel reference sees the
     * inherited value.
     */
    public String shopName;

    /**
     * Separate from the inherited address field; the two are not kept in step.
     */
    public String shopAddress;

    private String tel;

    /**
     * Boxed Integer that stays null until set; bankTypeName is stored on its own and is not
     * derived from it.
     */
    private Integer bankType;

    private String bankTypeName;

    private String shop_bank;

    private String shop_branch;

    private String branch_name;

    private String bayee_name;

    private String bank_num;

    private String personal_id;

    // 身份证正面
    private String id_up_photo_Ulr;

    // 身份证反面
    private String id_down_photo_Ulr;

    // 本人照片
    private String id_people_photo_Ulr;

    // 房产证
    private String id_ird_Ulr;

    // 注册通知书
    private String id_code_Ulr;

    /**
     * merchantType and merchantTypeName are both free text and are set independently, like the
     * bank type pair.
     */
    private String merchantType;

    private String merchantTypeName;


    public Integer getBankType() {
        return bankType;
    }

    public void setBankType(Integer bankType) {
        this.bankType = bankType;
    }

    public String getBankTypeName() {
        return bankTypeName;
    }

    public void setBankTypeName(String bankTypeName) {
        this.bankTypeName = bankTypeName;
    }

    public String getTel() {
        return tel;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public String getMerchantTypeName() {
        return merchantTypeName;
    }

    public void setMerchantTypeName(String merchantTypeName) {
        this.merchantTypeName = merchantTypeName;
    }

    /**
     * Static accessor that always returns the constant 1L declared above.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getBayee_name() {
        return bayee_name;
    }

    public void setBayee_name(String bayee_name) {
        this.bayee_name = bayee_name;
    }

    public String getId_up_photo_Ulr() {
        return id_up_photo_Ulr;
    }

    public void setId_up_photo_Ulr(String id_up_photo_Ulr) {
        this.id_up_photo_Ulr = id_up_photo_Ulr;
    }

    public String getId_down_photo_Ulr() {
        return id_down_photo_Ulr;
    }

    public void setId_down_photo_Ulr(String id_down_photo_Ulr) {
        this.id_down_photo_Ulr = id_down_photo_Ulr;
    }

    public String getId_people_photo_Ulr() {
        return id_people_photo_Ulr;
    }

    public void setId_people_photo_Ulr(String id_people_photo_Ulr) {
        this.id_people_photo_Ulr = id_people_photo_Ulr;
    }

    public String getId_ird_Ulr() {
        return id_ird_Ulr;
    }

    public void setId_ird_Ulr(String id_ird_Ulr) {
        this.id_ird_Ulr = id_ird_Ulr;
    }

    public String getId_code_Ulr() {
        return id_code_Ulr;
    }

    public void setId_code_Ulr(String id_code_Ulr) {
        this.id_code_Ulr = id_code_Ulr;
    }

    public String getShop_bank() {
        return shop_bank;
    }

    public void setShop_bank(String shop_bank) {
        this.shop_bank = shop_bank;
    }

    public String getShop_branch() {
        return shop_branch;
    }

    public void setShop_branch(String shop_branch) {
        this.shop_branch = shop_branch;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    public String getBank_num() {
        return bank_num;
    }

    public void setBank_num(String bank_num) {
        this.bank_num = bank_num;
    }

    public String getPersonal_id() {
        return personal_id;
    }

    public void setPersonal_id(String personal_id) {
        this.personal_id = personal_id;
    }

}
