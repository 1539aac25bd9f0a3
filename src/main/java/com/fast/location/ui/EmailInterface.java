package com.fast.location.ui;

/** A receipt row asks for its invoice (by invoice id) to be mailed again. */
public interface EmailInterface {
    /**
     * id is the row's invoiceId.
     */
    void changeEmail(String id);
}
