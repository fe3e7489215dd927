/*
 * Click listener that opens a new AccountDialog with the PlatformDialog's context and callback,
 * leaving the PlatformDialog open.
 */
package com.cyberio;

import android.view.View;

class ServiceButtonListener implements View.OnClickListener {

    final PlatformDialog owner;

    ServiceButtonListener(PlatformDialog owner) {
        this.owner = owner;
    }


    public void onClick(View v) {
        AccountDialog dialog = new AccountDialog(owner.context, owner.callback);
        dialog.show();
    }
}
