/*
 * Stand-in for the UnionPay payment plugin (billing service, not shipped here).
 * The plugin is not installed on this machine: startPay answers -1 and nothing is paid.
 */
package com.uppay;

import android.app.Activity;

public class PayPluginAssist {

    /** Returns -1: plugin missing, no payment started. */
    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        return -1;
    }
}
