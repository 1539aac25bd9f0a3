package com.fast.location.model;

/**
 * Response wrapper whose payload is the member's account.
 */
public class UserInfoDao extends SuperInfo {
    /**
     * Callers check that getCode() is "0" before reading this.
     */
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
}
