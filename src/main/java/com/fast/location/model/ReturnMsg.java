package com.fast.location.model;

/**
 * Answer of the equipment authorisation: status 1 is authorised, msg says why not.
 */
public class ReturnMsg {
    /**
     * Defaults to 0 when absent, which reads as not authorised because only 1 means authorised.
     */
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
