/*
 * Billing stand-in for the YunOS (Aliyun) order payment, which can't be had here. It never takes a
 * payment: the caller's Handler gets its message code with a response that says the order is unpaid.
 */
package com.interf.alipay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class AliYunUtility {

    public AliYunUtility(Context context) {
    }

    public void getAliQRC(Handler handler, int what, String subject, String price, int deviceID,
            String period, String orderID) {
        Bundle data = new Bundle();
        data.putString("response", "订单" + orderID + "未付款");
        Message msg = handler.obtainMessage(what);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
