/*
 * Plain data holder for one station comment, with every field written and read through unchecked
 * accessors. Bounds and formats therefore come only from the data that fills it.
 */
package com.fast.location.model;

/**
 * One comment on a station: the author, a level of 1 to 5 stars, the text, comma-separated picture
 * urls and the operator's reply.
 */
public class CommentItem {
    private String nickName;
    private String headImage;
    /**
     * Kept as an int with no clamp to the 1 to 5 range; an unset level reads 0.
     */
    private int commentLevel;
    /**
     * The creation time is text and is never parsed here.
     */
    private String createTime;
    private String content;
    /**
     * A single string, so showing the pictures means splitting on commas first; for example,
     * "a.jpg,b.jpg" gives two urls.
     */
    private String pictureUrl;
    /**
     * The operator's reply as text; nothing here flags whether a reply exists apart from the value
     * itself.
     */
    private String reply;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public int getCommentLevel() {
        return commentLevel;
    }

    public void setCommentLevel(int commentLevel) {
        this.commentLevel = commentLevel;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
