package com.fast.location.model;

import java.util.List;

/**
 * Response wrapper whose payload is a page of orders that can still be invoiced.
 */
public class OrderItemDao extends SuperInfo {
    /**
     * Null until setData is called; check it before iterating.
     */
    private List<OrderItem> data;

    public List<OrderItem> getData() {
        return data;
    }

    public void setData(List<OrderItem> data) {
        this.data = data;
    }
}
