package com.fast.location.model;

/**
 * Common part of every /api answer: code "0" is success, "100" means the memberToken is no
 * longer valid; msg is the text shown to the user. Each subclass adds its own data.
 */
public class SuperInfo {
    /**
     * Kept as text, so compare it with "0".equals(code); a missing code then counts as a failure,
     * not a crash.
     */
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
