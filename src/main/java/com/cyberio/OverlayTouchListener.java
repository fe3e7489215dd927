/*
 * Touch listener on the overlay that posts message 0 to the given handler while the dialog content
 * is hidden. It returns false, so the touch is not consumed and other handlers still see it.
 */
package com.cyberio;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class OverlayTouchListener implements View.OnTouchListener {

    final AccountDialog owner;

    private final Handler handler;

    OverlayTouchListener(AccountDialog owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (owner.contentLayout.getVisibility() == View.GONE) {
            handler.sendEmptyMessage(0);
        }
        return false;
    }
}
