/*
 * Shared press handler for a box's buttons: it passes the widget id to the callback, or to
 * isCloseAllowed without one, and hides the box on true.
 */
package com.game.session;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class MessageBoxListener extends PointerAdapter {

    final MessageBox owner;

    MessageBoxListener(MessageBox owner) {
        this.owner = owner;
    }

    @Override
    public void onPress(Widget widget, TouchEvent event) {
        if (owner.callback != null ? owner.callback.onResult(owner, widget.getId()) : owner.isCloseAllowed(widget.getId())) {
            owner.setShown(false);
        }
    }
}
