package com.fast.location.model;

/**
 * An order that stopped charging and waits for payment; polled until orderStatus moves on.
 */
public class WaitPayOrderItem extends NewOrderItem {
    /**
     * Charged energy as text; the order screen appends 度 when showing it.
     */
    private String chargeQuantity;

    public String getChargeQuantity() {
        return chargeQuantity;
    }

    public void setChargeQuantity(String chargeQuantity) {
        this.chargeQuantity = chargeQuantity;
    }
}
