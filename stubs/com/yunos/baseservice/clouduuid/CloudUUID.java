/*
 * Device stand-in for the YunOS cloud UUID service: this is not a YunOS box, so it answers "false".
 */
package com.yunos.baseservice.clouduuid;

public class CloudUUID {

    public static String getCloudUUID() {
        return "false";
    }
}
