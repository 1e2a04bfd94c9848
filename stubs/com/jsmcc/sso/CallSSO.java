/*
 * Sign-in stand-in for the Jiangsu Mobile single sign-on service, which can't be had here.
 * prepare() hands the caller's Handler a manager (message 1) that has no ticket to give.
 */
package com.jsmcc.sso;

import android.content.Context;
import android.os.Handler;

public class CallSSO {
    private final Handler handler;

    public CallSSO(Context context, Handler handler) {
        this.handler = handler;
    }

    public void prepare() {
        handler.obtainMessage(1, new SSOManager()).sendToTarget();
    }
}
