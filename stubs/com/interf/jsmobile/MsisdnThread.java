/*
 * Stand-in for the Jiangsu Mobile phone-number lookup of the billing SDK. Without the operator's
 * service it finds no number, so it leaves the JS Mobile user unset.
 */
package com.interf.jsmobile;

public class MsisdnThread extends Thread {

    public MsisdnThread(String ticket) {
    }
}
