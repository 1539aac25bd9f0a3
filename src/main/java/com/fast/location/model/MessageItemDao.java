package com.fast.location.model;

import java.util.List;

/**
 * Response wrapper whose payload is a page of notices.
 */
public class MessageItemDao extends SuperInfo {
    /**
     * Null until setData is called; check it before iterating.
     */
    private List<MessageItem> data;

    public List<MessageItem> getData() {
        return data;
    }

    public void setData(List<MessageItem> data) {
        this.data = data;
    }
}
