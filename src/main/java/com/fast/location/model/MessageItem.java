/*
 * Plain data holder for one notice, with unchecked accessors. The same type serves both a short
 * list entry and the full notice, so fields a given response doesn't fill remain unset.
 */
package com.fast.location.model;

/**
 * A notice, as listed and as shown in full; noticeId is what /notice/detail/ takes.
 */
public class MessageItem {
    /**
     * noticeId is text, not a number, and is passed on as it is.
     */
    private String noticeId;
    private String title;
    private String subTitle;
    /**
     * content holds the full text, separate from the shorter title and subTitle.
     */
    private String content;
    private String createTime;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
