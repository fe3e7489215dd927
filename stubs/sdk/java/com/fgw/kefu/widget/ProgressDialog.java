/*
 * Stand-in for the platform SDK's wait dialog (not shipped here): Android's own ProgressDialog.
 */
package com.fgw.kefu.widget;

import android.content.Context;

public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
    }
}
