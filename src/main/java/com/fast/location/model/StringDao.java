package com.fast.location.model;

/**
 * Response wrapper whose payload is a plain string (an Alipay order string, a phone number).
 */
public class StringDao extends SuperInfo {
    /**
     * Holds whatever string the request returns; the class alone does not say which.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
