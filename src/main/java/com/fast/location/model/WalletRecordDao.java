/*
 * Response wrapper that adds a list of WalletRecordInfo entries as its payload on top of
 * SuperInfo.
 */
package com.fast.location.model;

import java.util.List;

public class WalletRecordDao extends SuperInfo {
    private List<WalletRecordInfo> data;

    public List<WalletRecordInfo> getData() {
        return data;
    }

    public void setData(List<WalletRecordInfo> data) {
        this.data = data;
    }
}
