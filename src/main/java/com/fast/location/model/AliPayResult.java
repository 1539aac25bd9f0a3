package com.fast.location.model;

/**
 * Result of an order payment through Alipay: resultStatus "9000" means paid, result is the text
 * to show otherwise.
 */
public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * Values are stored as given, null included; there are no setters, so they are fixed once
     * constructed.
     */
    public AliPayResult(String resultStatus, String result, String memo) {
        this.resultStatus = resultStatus;
        this.result = result;
        this.memo = memo;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
