/*
 * Billing stand-in for the WeChat Pay QR-code service, which can't be had here. It never takes a
 * payment: a QR request is answered, on the caller's Handler with the caller's message code, as the
 * service answers a new unpaid order: return_code SUCCESS and, as code_url, the URL of that order's
 * QR image (device, product, period, price in fen), which the portal stand-in serves under /media.
 * idx counts the requests, so a package's two prices, asked for in turn, reach the caller's first
 * and second image view. Only a test's own call, the portal stand-in's qrPaid(), reports a QR payment.
 */
package com.interf.wechatpay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrito.androidtv.util.HttpURL;

public class WechatUtility {
    private static int requests;

    public void weChatTest(Handler handler, int what, String priceFen, String body, String productID,
            String period, int deviceID) {
        Bundle data = new Bundle();
        data.putInt("error_code", 0);
        data.putString("RESPONSE", "<xml><return_code><![CDATA[SUCCESS]]></return_code><code_url><![CDATA["
                + HttpURL.SERVER_URL + "media/wechat/" + deviceID + "_" + productID + "_" + period + "_" + priceFen
                + ".png]]></code_url></xml>");
        data.putString("PRICE", priceFen);
        data.putInt("idx", ++requests);
        Message msg = handler.obtainMessage(what);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
