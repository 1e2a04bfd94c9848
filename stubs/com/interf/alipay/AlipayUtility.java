/*
 * Billing stand-in for the Alipay QR-code service, which can't be had here. It never takes a
 * payment: a QR request is answered, on the caller's Handler with the caller's message code, as the
 * service answers a new unpaid order: is_success T and the URL of that order's QR image (device,
 * product, period, price), which the portal stand-in serves under /media. idx counts the requests,
 * so a package's two prices, asked for in turn, reach the caller's first and second image view.
 * Only a test's own call, the portal stand-in's qrPaid(), reports a QR payment.
 */
package com.interf.alipay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrito.androidtv.util.HttpURL;

public class AlipayUtility {
    private static int requests;

    public void getAliQRCImage(Handler handler, int what, String productID, String subject, double price,
            String body, int deviceID, String period) {
        Bundle data = new Bundle();
        data.putInt("error_code", 0);
        data.putString("RESPONSE", "<alipay><is_success>T</is_success><response><qrcode_img_url>"
                + HttpURL.SERVER_URL + "media/alipay/" + deviceID + "_" + productID + "_" + period + "_" + price
                + ".png</qrcode_img_url></response></alipay>");
        data.putString("PRICE", String.valueOf(price));
        data.putInt("idx", ++requests);
        Message msg = handler.obtainMessage(what);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
