package com.fast.location.model;

/**
 * EventBus event telling open screens that something changed: "SUCCESS" after a login or logout,
 * "PAYFINISH" after a wallet top-up.
 */
public class MessageEvent {
    /**
     * There is no setter, so the message cannot change after construction.
     */
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
