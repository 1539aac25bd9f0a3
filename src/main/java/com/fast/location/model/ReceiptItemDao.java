package com.fast.location.model;

import java.util.List;

/**
 * Response wrapper whose payload is a list of issued invoices.
 */
public class ReceiptItemDao extends SuperInfo {
    /**
     * Null until setData is called; check it before iterating.
     */
    private List<ReceiptItem> data;

    public List<ReceiptItem> getData() {
        return data;
    }

    public void setData(List<ReceiptItem> data) {
        this.data = data;
    }
}
