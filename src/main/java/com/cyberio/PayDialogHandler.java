/*
 * Handler for PayWebDialog: message 1 dismisses the dialog's progress indicator, and other values
 * only reach the base handler. Any exception, including a failed cast of obj to String, is caught
 * and printed.
 */
package com.cyberio;

import android.os.Handler;
import android.os.Message;

class PayDialogHandler extends Handler {
    final PayWebDialog owner;

    PayDialogHandler(PayWebDialog diag) {
        owner = diag;
    }

    public void handleMessage(Message msg) {
        try {
            String error = ((String) msg.obj);
            switch (msg.what) {
                case 1:
                    owner.dismissProgress();
                    break;
            }
            super.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
