package com.fast.location.ui.newVersion.bean;

import com.fast.location.model.MessageItem;
import com.fast.location.model.SuperInfo;

import java.util.List;

/**
 * Response wrapper of /home/notice/: the notices shown on the home screen.
 */
public class HomeNoticeDao extends SuperInfo {
    /**
     * Stays null until set, so a response without data gives no list.
     */
    private List<MessageItem> data;

    public List<MessageItem> getData() {
        return data;
    }

    public void setData(List<MessageItem> data) {
        this.data = data;
    }
}
