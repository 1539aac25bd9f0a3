package com.fast.location.model;

import java.util.List;

/**
 * Response wrapper whose payload is a list of station comments.
 */
public class CommentItemDao extends SuperInfo {
    /**
     * Null until setData is called; check it before iterating.
     */
    private List<CommentItem> data;

    public List<CommentItem> getData() {
        return data;
    }

    public void setData(List<CommentItem> data) {
        this.data = data;
    }
}
