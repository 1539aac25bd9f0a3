/*
 * Response wrapper that adds a single WaitPayOrderItem payload to what SuperInfo carries.
 */
package com.fast.location.model;

public class WaitPayOrderItemDao extends SuperInfo {
    private WaitPayOrderItem data;

    public WaitPayOrderItem getData() {
        return data;
    }

    public void setData(WaitPayOrderItem data) {
        this.data = data;
    }
}
