/*
 * Describes one payment option in a list. Its type code decides the icon and the Chinese label,
 * and for a charging card it also holds the card's id, status, status text, balance and number.
 * getIcon and getTypeName switch on the same ChargeOrder constants, and each falls through to the
 * WeChat choice by default.
 */
package com.fast.location.model;

import com.fast.charge.R;

import java.math.BigDecimal;

/**
 * A way to pay an order: type 1 is a charging card (with the card's fields), 2 Alipay, 3 WeChat,
 * as ChargeOrder.PAY_BY_*. Icon and name follow from the type.
 */
public class PayType {
    private int type;
    private int cardId;
    private int status;
    private String statusDesc;
    /**
     * The card balance as BigDecimal, which keeps money values exact; it is null until set.
     */
    private BigDecimal cardAmount;
    private String cardNumber;

    /**
     * Any type other than the card or Alipay constants, including 0 when unset, returns the WeChat
     * icon.
     */
    public int getIcon() {
        switch (type) {
            case ChargeOrder.PAY_BY_CARD:
                return R.drawable.icon_pay_card;
            case ChargeOrder.PAY_BY_ALIPAY:
                return R.drawable.icon_pay_alipay;
            default:
                return R.drawable.icon_pay_wechat;
        }
    }

    /**
     * Matches getIcon case for case, so an unknown type gets the WeChat label and icon together.
     */
    public String getTypeName() {
        switch (type) {
            case ChargeOrder.PAY_BY_CARD:
                return "充电卡支付";
            case ChargeOrder.PAY_BY_ALIPAY:
                return "支付宝支付";
            default:
                return "微信支付";
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public BigDecimal getCardAmount() {
        return cardAmount;
    }

    public void setCardAmount(BigDecimal cardAmount) {
        this.cardAmount = cardAmount;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
