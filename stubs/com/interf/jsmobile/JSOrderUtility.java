/*
 * Billing stand-in for the Jiangsu Mobile phone-bill payment, which can't be had here: the balance
 * is always 0, no order is ever created and nothing is ever paid.
 */
package com.interf.jsmobile;

public class JSOrderUtility {

    public static String queryBalance(String payPhone) {
        return "{\"payFee\":0}";
    }

    public static String createJSOrderRequest(String jsProductID, String payPhone) {
        return "{\"resultMsg\":\"话费支付暂不可用\"}";
    }

    public static String submitJSOrderRequest(String orderID, String validCode) {
        return "{\"resultMsg\":\"话费支付暂不可用\"}";
    }
}
