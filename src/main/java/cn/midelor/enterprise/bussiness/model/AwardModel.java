/*
 * Plain serializable holder for one award or activity record for a user. It has no logic, only
 * private fields with matching getters and setters, so whatever a caller sets is returned
 * unchanged. Money and count amounts are longs, several statuses are boxed Integers, and dates
 * appear both as Strings and as a long.
 */
package cn.midelor.enterprise.bussiness.model;

import java.io.Serializable;

public class AwardModel implements Serializable {
    /**
     * The serialVersionUID is fixed at 1, so adding a field keeps older serialized instances
     * readable, but changing an existing field's type breaks them.
     */
    private static final long serialVersionUID = 1L;
    private String userId;
    private String userName;
    /**
     * A long order value that defaults to 0; it is separate from activeOrderId and
     * activeOrderName, and nothing here ties the three together.
     */
    private long activeOrder;
    private String activeOrderName;
    /** 活动名称 **/
    private String activeName;
    /** 活动标题 **/
    private String activeTitle;
    /** 活动id **/
    private String activeId;
    /** 活动订单id **/
    private long activeOrderId;
    /** 中奖类型 1.满就返 2.消费抽奖 3.首单 4.话费 5.活动码**/
    private long activeType = 1;
    /** 是否中奖 **/
    private boolean hadWin;
    /** 中奖金额 **/
    private long balance;
    /** 未开始人数 **/
    private Integer noStartNum;
    /**
     * Boxed Integer, so it reads null until set; it is a separate field from activeState, and
     * neither getter falls back to the other.
     */
    private Integer activeStatus;
    /** 活动开始时间 **/
    private String startDate;
    /** 活动结束时间 **/
    private String endDate;
    /** 中奖活动状态 1.活动过期 2.全部分完 3.已预约活动时间未开始 4.升级公众号**/
    private Integer activeState;
    /**
     * Held as text, not a number, so any percent sign or rounding is exactly what the setter was
     * given.
     */
    private String percent;
    private String activeDetailUrl;
    private String activeImageUrl_m;
    /**超过该时间还没确认就可以赎回**/
    private long closingDate;
    //活动金额
    private long money;
    //满就返最高满足金额
    private long maxMoney;
    //满就返最低满足金额
    private long minMoney;
    //首单-累计成功订单金额
    private long orderFullMoney;
    //首单-累计成功订单数量-大于首单-累计成功订单数量才算赢
    private long fullMoney;
    /**
     * Stored as a String like startDate and endDate, whereas closingDate is a long; no conversion
     * happens between them here.
     */
    private String addDate;

    /**
     * Like the other long amounts, smljTotalMoney, smljTotalNum and maxNum default to 0 when never
     * set, so a 0 cannot be told apart from a missing value.
     */
    private long smljTotalMoney;

    private long smljTotalNum;

    private long maxNum;

    public String getAddDate() {
        return addDate;
    }
    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }
    public long getSmljTotalMoney() {
        return smljTotalMoney;
    }
    public void setSmljTotalMoney(long smljTotalMoney) {
        this.smljTotalMoney = smljTotalMoney;
    }
    public long getSmljTotalNum() {
        return smljTotalNum;
    }
    public void setSmljTotalNum(long smljTotalNum) {
        this.smljTotalNum = smljTotalNum;
    }
    public long getMaxNum() {
        return maxNum;
    }
    public void setMaxNum(long maxNum) {
        this.maxNum = maxNum;
    }
    /**
     * Returns 1 when setActiveType was never called, because the field starts at 1 rather than at
     * 0.
     */
    public long getActiveType() {
        return activeType;
    }
    public void setActiveType(long activeType) {
        this.activeType = activeType;
    }
    public long getMaxMoney() {
        return maxMoney;
    }
    public void setMaxMoney(long maxMoney) {
        this.maxMoney = maxMoney;
    }
    public long getMinMoney() {
        return minMoney;
    }
    public void setMinMoney(long minMoney) {
        this.minMoney = minMoney;
    }
    public long getOrderFullMoney() {
        return orderFullMoney;
    }
    public void setOrderFullMoney(long orderFullMoney) {
        this.orderFullMoney = orderFullMoney;
    }
    public long getFullMoney() {
        return fullMoney;
    }
    public void setFullMoney(long fullMoney) {
        this.fullMoney = fullMoney;
    }
    public Integer getActiveStatus() {
        return activeStatus;
    }
    public void setActiveStatus(Integer activeStatus) {
        this.activeStatus = activeStatus;
    }
    public Integer getNoStartNum() {
        return noStartNum;
    }
    public void setNoStartNum(Integer noStartNum) {
        this.noStartNum = noStartNum;
    }
    public String getStartDate() {
        return startDate;
    }
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
    public String getEndDate() {
        return endDate;
    }
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
    public Integer getActiveState() {
        return activeState;
    }
    public void setActiveState(Integer activeState) {
        this.activeState = activeState;
    }
    /**
     * Primitive boolean, so it reads false until setHadWin(true) is called; setting balance or any
     * other field does not change it.
     */
    public boolean isHadWin() {
        return hadWin;
    }
    public void setHadWin(boolean hadWin) {
        this.hadWin = hadWin;
    }
    public String getActiveName() {
        return activeName;
    }
    public void setActiveName(String activeName) {
        this.activeName = activeName;
    }
    public String getActiveTitle() {
        return activeTitle;
    }
    public void setActiveTitle(String activeTitle) {
        this.activeTitle = activeTitle;
    }
    public String getPercent() {
        return percent;
    }
    public void setPercent(String percent) {
        this.percent = percent;
    }
    public String getActiveId() {
        return activeId;
    }
    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }
    public long getActiveOrderId() {
        return activeOrderId;
    }
    public void setActiveOrderId(long activeOrderId) {
        this.activeOrderId = activeOrderId;
    }
    public long getBalance() {
        return balance;
    }
    public void setBalance(long balance) {
        this.balance = balance;
    }
    /**
     * Returns the raw long as set; the time unit and epoch are decided by whoever fills it, not by
     * this class.
     */
    public long getClosingDate() {
        return closingDate;
    }
    public void setClosingDate(long closingDate) {
        this.closingDate = closingDate;
    }
    public String getActiveDetailUrl() {
        return activeDetailUrl;
    }
    public void setActiveDetailUrl(String activeDetailUrl) {
        this.activeDetailUrl = activeDetailUrl;
    }
    public String getActiveImageUrl_m() {
        return activeImageUrl_m;
    }
    public void setActiveImageUrl_m(String activeImageUrl_m) {
        this.activeImageUrl_m = activeImageUrl_m;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public long getActiveOrder() {
        return activeOrder;
    }
    public void setActiveOrder(long activeOrder) {
        this.activeOrder = activeOrder;
    }
    public String getActiveOrderName() {
        return activeOrderName;
    }
    public void setActiveOrderName(String activeOrderName) {
        this.activeOrderName = activeOrderName;
    }
    public long getMoney() {
        return money;
    }
    public void setMoney(long money) {
        this.money = money;
    }
}
