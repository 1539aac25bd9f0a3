/*
 * Holds a ChargeNewDetail as its data payload next to the inherited SuperInfo fields.
 */
package com.fast.location.model;

public class ChargeDetailDao extends SuperInfo {
    private ChargeNewDetail data;

    public ChargeNewDetail getData() {
        return data;
    }

    public void setData(ChargeNewDetail data) {
        this.data = data;
    }
}
