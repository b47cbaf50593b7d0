/*
 * Serializable holder for one payment flow record, with private String fields and plain accessors.
 * Every value, including amounts, times and the state code, is kept as text exactly as set, so
 * parsing and formatting happen outside this class.
 */
package cn.midelor.enterprise.bussiness.model;

import java.io.Serializable;

/**
 * 支付流水 实体类
 */
public class StreamTotabean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 流水号 **/
    private String outTradeNo;

    /** 商户号 **/
    private String mchName;

    /** 微信流水 **/
    private String transactionId;
    /** 支付方式名称 **/
    private String tradeName;

    /** 交易时间 **/
    private String tradeTime;

    /** 支付状态值 **/
    private String tradeState;

    /** 支付状态文本 **/
    private String tradeStateText;

    /** 票据金额 **/
    private String money;

    /** 退款金额 **/
    private String refundMoney;

    /**
     * Mch单号
     **/
    private String orderNoMch;

    /**
     * Returns the time string as set; no format or timezone is applied here.
     */
    public String getTradeTime() {

        return tradeTime;

    }

    public void setTradeTime(String tradeTime) {

        this.tradeTime = tradeTime;

    }

    public String getOutTradeNo() {

        return outTradeNo;

    }

    public void setOutTradeNo(String outTradeNo) {

        this.outTradeNo = outTradeNo;

    }

    public String getMchName() {

        return mchName;

    }

    public void setMchName(String mchName) {

        this.mchName = mchName;

    }

    public String getTransactionId() {

        return transactionId;

    }

    public void setTransactionId(String transactionId) {

        this.transactionId = transactionId;

    }

    public String getTradeName() {

        return tradeName;

    }

    public void setTradeName(String tradeName) {

        this.tradeName = tradeName;

    }

    /**
     * tradeState holds the raw state value and tradeStateText a separate display text; setting one
     * leaves the other unchanged.
     */
    public String getTradeState() {

        return tradeState;

    }

    public void setTradeState(String tradeState) {

        this.tradeState = tradeState;

    }

    public String getTradeStateText() {

        return tradeStateText;

    }

    public void setTradeStateText(String tradeStateText) {

        this.tradeStateText = tradeStateText;

    }

    /**
     * money and refundMoney are Strings, so arithmetic on them needs a parse by the caller, and an
     * unset value is null rather than 0.
     */
    public String getMoney() {

        return money;

    }

    public void setMoney(String money) {

        this.money = money;

    }

    public String getRefundMoney() {

        return refundMoney;

    }

    public void setRefundMoney(String refundMoney) {

        this.refundMoney = refundMoney;

    }

    /**
     * Independent of outTradeNo and transactionId; none of the three numbers is derived from
     * another.
     */
    public String getOrderNoMch() {

        return orderNoMch;

    }

    public void setOrderNoMch(String orderNoMch) {

        this.orderNoMch = orderNoMch;

    }
}
