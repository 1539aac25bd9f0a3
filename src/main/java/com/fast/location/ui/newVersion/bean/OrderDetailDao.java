package com.fast.location.ui.newVersion.bean;

import com.fast.location.model.FinishedOrderItem;
import com.fast.location.model.SuperInfo;

/**
 * Response wrapper of /order/detail/ read by the order status screen: the bill of the order.
 */
public class OrderDetailDao extends SuperInfo {
    /**
     * Stays null until set, so a response without data gives no bill.
     */
    private FinishedOrderItem data;

    public FinishedOrderItem getData() {
        return data;
    }

    public void setData(FinishedOrderItem data) {
        this.data = data;
    }
}
