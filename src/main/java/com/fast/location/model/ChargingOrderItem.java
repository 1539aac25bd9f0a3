/*
 * Plain data holder for one order in progress, set field by field through its setters and read
 * back unchanged through its getters. Every measured value, meaning duration, energy, soc and
 * fees, is kept as a string. The class therefore does no arithmetic, and any totals or comparisons
 * need the caller to parse the text first.
 */
package com.fast.location.model;

/**
 * An order while charging: time so far, kWh, battery soc and the fees so far.
 */
public class ChargingOrderItem {
    private String orderNo;
    /**
     * An int status code with no range check; it reads 0 until set.
     */
    private int orderStatus;
    private String stationName;
    private String equipmentConnectorName;
    private String startTime;
    /**
     * Elapsed time as text, kept separately from startTime; nothing here derives one from the
     * other.
     */
    private String chargeTime;
    /**
     * Energy as text; a value such as 12.5 must be parsed before it can be used in arithmetic.
     */
    private String chargeQuantity;
    private String soc;
    /**
     * chargeFee and serviceFee are separate strings; to get a total such as 12.50 plus 3.00 giving
     * 15.50, the caller must parse and add them.
     */
    private String chargeFee;
    private String serviceFee;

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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }

    public String getChargeQuantity() {
        return chargeQuantity;
    }

    public void setChargeQuantity(String chargeQuantity) {
        this.chargeQuantity = chargeQuantity;
    }

    public String getSoc() {
        return soc;
    }

    public void setSoc(String soc) {
        this.soc = soc;
    }

    public String getChargeFee() {
        return chargeFee;
    }

    public void setChargeFee(String chargeFee) {
        this.chargeFee = chargeFee;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(String serviceFee) {
        this.serviceFee = serviceFee;
    }
}
