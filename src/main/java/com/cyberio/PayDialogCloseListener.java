/*
 * Close-button listener that dismisses PayWebDialog and then stops any page load still running in
 * its WebView, if one exists.
 */
package com.cyberio;

import android.view.View;

class PayDialogCloseListener implements View.OnClickListener {

    final PayWebDialog owner;

    PayDialogCloseListener(PayWebDialog dialog) {
        owner = dialog;
    }


    public void onClick(View v) {
        owner.dismiss();
        if (owner.webView != null)
            owner.webView.stopLoading();
    }
}
