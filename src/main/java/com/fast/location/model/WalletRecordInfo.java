/*
 * Serializable bean for one wallet record as the server sends it. The type travels as an int code
 * with its display name beside it, and every other value, amounts and times included, is kept as a
 * string. The class is only getter and setter pairs with no checks or conversions, so whatever the
 * JSON carries is stored as is.
 */
package com.fast.location.model;

import java.io.Serializable;

/**
 * A wallet record. tradeType 1 is spending (orderNo names the order), 2 is a top-up.
 */
public class WalletRecordInfo implements Serializable {
    /**
     * Read as an int, unlike the rest of the fields; the class comment gives 1 and 2, and any
     * other code is stored without complaint.
     */
    private int tradeType;
    private String tradeTypeName;
    private String tradeFee;
    private String createTime;
    private String orderNo;
    private String payTypeName;
    private String flowNo;
    private String tradeNo;

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public String getTradeTypeName() {
        return tradeTypeName;
    }

    public void setTradeTypeName(String tradeTypeName) {
        this.tradeTypeName = tradeTypeName;
    }

    public String getTradeFee() {
        return tradeFee;
    }

    public void setTradeFee(String tradeFee) {
        this.tradeFee = tradeFee;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public String getFlowNo() {
        return flowNo;
    }

    public void setFlowNo(String flowNo) {
        this.flowNo = flowNo;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
