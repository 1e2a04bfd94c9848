/*
 * Sign-in stand-in for the Jiangsu Mobile single sign-on manager: no one is signed in, so there is
 * never a ticket.
 */
package com.jsmcc.sso;

import android.os.RemoteException;

public class SSOManager {

    public String accessTicket(String packageName) throws RemoteException {
        return null;
    }
}
