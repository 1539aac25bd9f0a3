/*
 * Assembles the text parts of a legacy Alipay payment request: the quoted key="value" order
 * string, a description from a ChargeOrder's code, and the separate sign_type pair.
 */
package com.fast.location.utils;

import com.fast.location.model.ChargeOrder;

/** Builds the legacy Alipay order string (key="value" pairs joined by &) that the server signs. */
public class AplipayUtils {

    public static String getOrderInfo(String subject, String outTradeNo, String body, String totalFee) {
        // Fixed service, charset and payment-type pairs come first; the four arguments are placed
        // between literal quotes exactly as passed.
        return "service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"&payment_type=\"1\""
                + "&out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body
                + "\"&total_fee=\"" + totalFee + "\"";
    }

    public static String getOrderDescription(ChargeOrder order) {
        return "充电订单" + order.getOrderCode();
    }

    public static String getSignType(String signType) {
        return "sign_type=\"" + signType + "\"";
    }
}
