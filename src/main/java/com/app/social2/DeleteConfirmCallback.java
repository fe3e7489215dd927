package com.app.social2;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;
import com.a.net.handler.FriendController;

/**
 * Acts only when button 0 is chosen, using the row captured when the dialog opened. Returning true
 * for every index.
 */
class DeleteConfirmCallback implements DialogCallback {
    final PlayerMenuClickHandler handler;
    final FriendRow entry;

    DeleteConfirmCallback(PlayerMenuClickHandler handler, FriendRow entry) {
        this.handler = handler;
        this.entry = entry;
    }

    @Override
    public boolean onResult(MessageBox dialog, int index) {

        if (index == 0) {
            // mode is set to 1 first, and that value is sent as the request type.
            handler.owner.mode = 1;
            FriendController.INSTANCE.sendDelete(handler.owner.mode, entry.getFriend().id);

        }

        return true;
    }
}
