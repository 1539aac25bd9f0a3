/*
 * Adds the station id and the charge duration, both as text, to every field inherited from
 * WaitPayOrderItem, so a finished bill carries all of that class's data as well.
 */
package com.fast.location.model;

/**
 * The bill of a finished order.
 */
public class FinishedOrderItem extends WaitPayOrderItem {
    private String stationId;
    private String chargeTime;

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }
}
