/*
 * Pairs the inherited SuperInfo fields with a single ChargeBook payload held in data.
 */
package com.fast.location.model;

public class ChargeBookDao extends SuperInfo {
    private ChargeBook data;

    public ChargeBook getData() {
        return data;
    }

    public void setData(ChargeBook data) {
        this.data = data;
    }
}
