package com.fast.location.model;

/**
 * The order made by booking a connector.
 */
public class ChargeBook {
    /**
     * Null until setOrderNo is called, since there is no constructor that takes it.
     */
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
