/*
 * Carries one ChargeConnectStatus in data alongside the fields inherited from SuperInfo.
 */
package com.fast.location.model;

public class ChargeConnectStatusDao extends SuperInfo {
    private ChargeConnectStatus data;

    public ChargeConnectStatus getData() {
        return data;
    }

    public void setData(ChargeConnectStatus data) {
        this.data = data;
    }
}
