package com.fast.location.model;

import java.util.List;

/**
 * Response wrapper whose payload is a list of collected stations.
 */
public class CollectionItemDao extends SuperInfo {
    /**
     * Null until setData is called; check it before iterating.
     */
    private List<CollectionItem> data;

    public List<CollectionItem> getData() {
        return data;
    }

    public void setData(List<CollectionItem> data) {
        this.data = data;
    }
}
