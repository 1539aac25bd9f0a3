package com.fast.location.ui.newVersion.bean;

import com.fast.location.model.ChargeItem;
import com.fast.location.model.SuperInfo;

import java.util.List;

/**
 * Response wrapper of /home/getStationList/: the stations nearest to the given position.
 */
public class HomeStationDao extends SuperInfo {
    /**
     * Stays null until set, so a response without data gives no list.
     */
    private List<ChargeItem> data;

    public List<ChargeItem> getData() {
        return data;
    }

    public void setData(List<ChargeItem> data) {
        this.data = data;
    }
}
