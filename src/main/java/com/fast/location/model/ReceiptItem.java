/*
 * Plain data holder for one issued invoice, read and written through unchecked accessors: its id,
 * type code, title, amount, the email it went to and when it was made.
 */
package com.fast.location.model;

/**
 * An issued invoice; invoiceId is what /invoice/resend/ takes.
 */
public class ReceiptItem {
    private String invoiceId;
    /**
     * An int code with no range check; it reads 0 until set.
     */
    private int invoiceType;
    private String invoiceTitle;
    /**
     * The amount is text, so it must be parsed before summing; for example, 100.00 and 50.00 make
     * 150.00.
     */
    private String invoiceMoney;
    private String sendEmail;
    /**
     * createTime is a string, so ordering invoices by date needs parsing unless the format happens
     * to sort as text.
     */
    private String createTime;

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getInvoiceMoney() {
        return invoiceMoney;
    }

    public void setInvoiceMoney(String invoiceMoney) {
        this.invoiceMoney = invoiceMoney;
    }

    public String getSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(String sendEmail) {
        this.sendEmail = sendEmail;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
