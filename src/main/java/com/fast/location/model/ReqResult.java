/*
 * Carries a request outcome as a string code, a message and raw JSON data, plus constants for
 * known codes and a factory for failures. Codes are strings, so compare them with equals.
 */
package com.fast.location.model;

/**
 * 返回值实体
 */
public class ReqResult {
    /**
     * 0:成功
     */
    public final static String SUCCESS = "0";

    /**
     * 1:失败
     */
    public final static String FAILED = "1";

    /**
     * 100:退出
     */
    public final static String EXIT = "100";

    /**
     * 10000:用户已经存在
     */
    public final static String FAILED_USER_ALREADY_EXIST = "10000";

    /**
     * 1:返回值为空
     */
    public final static String REQUEST_FAILED_RESPONSE_NULL = "1";
    /**
     * REQUEST_FAILED_RESPONSE_NULL shares the code "1" with FAILED, so only the message tells the
     * two apart.
     */
    public static final String REQUEST_FAILED_RESPONSE_NULL_MSG = "Return is null";

    /**
     * 2:返回值解析失败
     */
    public final static String REQUEST_FAILED_RESPONSE_PARSED = "2";
    public static final String REQUEST_FAILED_RESPONSE_PARSED_MSG = "返回值解析失败";

    /**
     * 注意：0表示成功；其他为错误码
     */
    public String code;
    /**
     * 信息
     */
    public String message;
    /**
     * JSON字符串
     */
    public String data;

    /**
     * code starts as an empty string, which matches no code constant; message and data stay null.
     */
    public ReqResult() {
        this.code = "";
    }

    public static ReqResult getErrorReqResult(String iCode,String imsg) {
        ReqResult result = new ReqResult();
        result.code = iCode;
        result.message = imsg;
        return result;
    }

}
