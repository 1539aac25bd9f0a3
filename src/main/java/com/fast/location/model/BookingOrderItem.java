/*
 * Plain data holder for one booked order, filled through its setters and read back through the
 * matching getters. No method checks or converts a value, so every field keeps exactly what was
 * set, including null.
 */
package com.fast.location.model;

/**
 * A booked order: the connector is held until reserveEndTime; prices are per kWh.
 */
public class BookingOrderItem {
    private String orderNo;
    /**
     * Kept as a plain int with no range check; it reads 0 until set.
     */
    private int orderStatus;
    private String stationName;
    private String equipmentConnectorName;
    /**
     * Held as text, so any countdown or comparison against the current time needs the caller to
     * parse it first.
     */
    private String reserveEndTime;
    /**
     * Both prices stay strings, so any arithmetic on them must parse them first.
     */
    private String elecPrice;
    private String servicePrice;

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

    public String getEquipmentConnectorName() {
        return equipmentConnectorName;
    }

    public void setEquipmentConnectorName(String equipmentConnectorName) {
        this.equipmentConnectorName = equipmentConnectorName;
    }

    public String getReserveEndTime() {
        return reserveEndTime;
    }

    public void setReserveEndTime(String reserveEndTime) {
        this.reserveEndTime = reserveEndTime;
    }

    public String getElecPrice() {
        return elecPrice;
    }

    public void setElecPrice(String elecPrice) {
        this.elecPrice = elecPrice;
    }

    public String getServicePrice() {
        return servicePrice;
    }

    public void setServicePrice(String servicePrice) {
        this.servicePrice = servicePrice;
    }
}
