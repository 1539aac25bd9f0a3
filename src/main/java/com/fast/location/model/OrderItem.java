/*
 * Plain data holder for one order offered for invoicing, with unchecked accessors for its number,
 * status code, station, end time and amount paid.
 */
package com.fast.location.model;

/**
 * A paid order as offered for invoicing.
 */
public class OrderItem {
    private String orderNo;
    /**
     * An int status code with no range check; it reads 0 until set.
     */
    private int orderStatus;
    private String stationName;
    private String endTime;
    /**
     * The paid amount is text, so summing several orders for one invoice means parsing each; for
     * example, 12.50 and 7.50 give 20.00.
     */
    private String payFee;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPayFee() {
        return payFee;
    }

    public void setPayFee(String payFee) {
        this.payFee = payFee;
    }
}
