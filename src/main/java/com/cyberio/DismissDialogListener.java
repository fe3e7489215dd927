/*
 * Dialog button listener that closes the dialog whose button was pressed; JsPayResultHandler uses
 * it for the positive button of its install prompt.
 */
package com.cyberio;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final JsPayResultHandler owner;

    DismissDialogListener(JsPayResultHandler handler) {
        owner = handler;
    }


    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
