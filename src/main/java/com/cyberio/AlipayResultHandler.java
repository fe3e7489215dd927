/*
 * Handles the reply to an order request made from the pay web page. On success it signs the
 * returned order string through the owning dialog and hands the signed string to
 * MobileSecurePayer, which reports to the dialog's own handler. On failure it shows a network tip.
 */
package com.cyberio;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.fgwan.pay.alipay.MobileSecurePayer;
import com.cyberio.util.NetworkTips;

import java.net.URLEncoder;

class AlipayResultHandler extends Handler {
    final PayWebDialog.JsObj owner;

    AlipayResultHandler(PayWebDialog.JsObj jsobj) {
        owner = jsobj;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The progress indicator is dismissed before the switch, so it closes for every message
        // value.
        owner.dialog.dismissProgress();
        switch (msg.what) {
            case 1: {//成功
                if (msg.obj != null) {
                    String orderInfo = msg.obj.toString();
                    String orderPattern = owner.dialog.getSignType();
                    String quote = "\"";
                    // The URL-encoded signature is quoted and appended along with the sign-type
                    // string, so an order a=1 becomes a=1&sign="<sig>"&<signType>.
                    String strSign = URLEncoder.encode(owner.dialog.signOrder(orderPattern, orderInfo));
                    orderInfo = orderInfo + "&sign=" + quote + strSign + quote + "&" + owner.dialog.getSignType();
                    MobileSecurePayer msp = new MobileSecurePayer();
                    if (msp.pay(orderInfo, owner.dialog.handler, 1, (Activity) owner.dialog.context)) {
                        owner.dialog.dismissProgress();
                    }
                }
                break;
            }
            // This is the last case, so no break is needed; any other what value does nothing.
            case -1: {//失败
                NetworkTips.show(owner.dialog.getContext(),  "");
            }
        }
    }
}
