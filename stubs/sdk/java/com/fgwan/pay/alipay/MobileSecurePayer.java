/*
 * Stand-in for the platform's Alipay wrapper (billing service, not shipped here).
 * It answers every order as unpaid: the handler gets message `what` with an Alipay-style
 * result string whose status is 6001 (not paid).
 */
package com.fgwan.pay.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

    public boolean pay(String orderInfo, Handler handler, int what, Activity activity) {
        handler.sendMessage(handler.obtainMessage(what, "resultStatus={6001};memo={unpaid};result={}"));
        return true;
    }
}
