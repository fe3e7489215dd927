/*
 * Handler that reveals AccountDialog's content while it is hidden. It makes the content visible,
 * sets the parent background alpha to 130 of 255 and removes the parent's touch listener, so later
 * touches stop posting messages.
 */
package com.cyberio;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class OverlayShowHandler extends Handler {
    final AccountDialog owner;

    OverlayShowHandler(AccountDialog owner) {
        this.owner = owner;
    }


    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (owner.contentLayout.getVisibility() == View.GONE) {
            owner.contentLayout.setVisibility(View.VISIBLE);
            owner.parentLayout.getBackground().setAlpha(130);
            owner.parentLayout.setOnTouchListener(null);
        }
    }
}
