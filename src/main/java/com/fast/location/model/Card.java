/*
 * Holds one card record built from a JSON object: the constructor reads each field from the key of
 * the same name through JSONUtils, and plain getters and setters expose the values afterwards.
 * Money amounts are BigDecimal, identifiers and status codes are int, and the card number and
 * status description are Strings.
 */
package com.fast.location.model;

import com.fast.location.utils.JSONUtils;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class Card {
    private int id;
    /**
     * Typed as a String rather than a number, so the field's type does not drop leading zeros or
     * limit the number of digits.
     */
    private String cardNum;
    private int agentId;
    /**
     * initAmount and amount are parsed separately, and nothing here computes or checks how the
     * current amount relates to the initial one.
     */
    private BigDecimal initAmount;
    private BigDecimal amount;
    /**
     * cardStatus and status come from different keys and are kept apart; cardStatusDesc is read
     * from its own key and is never derived from the cardStatus code.
     */
    private int cardStatus;
    private int customerId;
    private int status;
    private String cardStatusDesc;

    /**
     * Any JSONException can only come from the JSONUtils helpers, and what they return for a
     * missing or null key decides each field's value.
     */
    public Card(JSONObject object) throws JSONException {
        this.id = JSONUtils.parseInt(object, "id");
        this.cardNum = JSONUtils.parseString(object, "cardNum");
        this.agentId = JSONUtils.parseInt(object, "agentId");
        this.initAmount = JSONUtils.parseBigDecimal(object, "initAmount");
        this.amount = JSONUtils.parseBigDecimal(object, "amount");
        this.cardStatus = JSONUtils.parseInt(object, "cardStatus");
        this.customerId = JSONUtils.parseInt(object, "customerId");
        this.status = JSONUtils.parseInt(object, "status");
        this.cardStatusDesc = JSONUtils.parseString(object, "cardStatusDesc");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public int getAgentId() {
        return agentId;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    public BigDecimal getInitAmount() {
        return initAmount;
    }

    public void setInitAmount(BigDecimal initAmount) {
        this.initAmount = initAmount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCardStatusDesc() {
        return cardStatusDesc;
    }

    public void setCardStatusDesc(String cardStatusDesc) {
        this.cardStatusDesc = cardStatusDesc;
    }
}
