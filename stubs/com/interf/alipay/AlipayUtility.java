/*
 * Billing stand-in for the Alipay QR-code service, which can't be had here. It never takes a
 * payment: every request is answered, on the caller's Handler with the caller's message code, with
 * an error code and the reason, the failure the caller already shows.
 */
package com.interf.alipay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class AlipayUtility {

    public void getAliQRCImage(Handler handler, int what, String productID, String subject, double price,
            String body, int deviceID, String period) {
        Bundle data = new Bundle();
        data.putInt("error_code", 1);
        data.putString("RESPONSE", "支付宝支付暂不可用");
        data.putString("PRICE", String.valueOf(price));
        Message msg = handler.obtainMessage(what);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
