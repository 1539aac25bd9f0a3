/*
 * Acts as both response wrapper and payload: data holds a nested instance of the same class, and
 * callers read usableMoney, a string, from that nested instance.
 */
package com.fast.location.model;

public class WalletSurplusInfo extends SuperInfo {
    private WalletSurplusInfo data;
    private String usableMoney;

    public WalletSurplusInfo getData() {
        return data;
    }

    public void setData(WalletSurplusInfo data) {
        this.data = data;
    }

    public String getUsableMoney() {
        return usableMoney;
    }

    public void setUsableMoney(String usableMoney) {
        this.usableMoney = usableMoney;
    }
}
