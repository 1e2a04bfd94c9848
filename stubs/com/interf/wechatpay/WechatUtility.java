/*
 * Billing stand-in for the WeChat Pay QR-code service, which can't be had here. It never takes a
 * payment: every request is answered, on the caller's Handler with the caller's message code, with
 * an error code and the reason, the failure the caller already shows.
 */
package com.interf.wechatpay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class WechatUtility {

    public void weChatTest(Handler handler, int what, String priceFen, String body, String productID,
            String period, int deviceID) {
        Bundle data = new Bundle();
        data.putInt("error_code", 1);
        data.putString("RESPONSE", "微信支付暂不可用");
        data.putString("PRICE", priceFen);
        Message msg = handler.obtainMessage(what);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
