/*
 * Plain holder for a connector status code, an order status code and a message. It has no parsing
 * constructor, unlike the JSON-built models, so the ints start at 0 and msg at null until the
 * setters are called.
 */
package com.fast.location.model;

public class ChargeConnectStatus {

    private int connectorStatus;
    private String msg;
    private int orderStatus;

    public int getConnectorStatus() {
        return connectorStatus;
    }

    public void setConnectorStatus(int connectorStatus) {
        this.connectorStatus = connectorStatus;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
