/*
 * FriendController builds this confirmation callback: button 0 sends the relation request with the
 * controller's stored type and name, any other result does nothing, and it returns true either
 * way.
 */
package com.a.net.handler;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;

class FriendConfirmCallback implements DialogCallback {

    final FriendController outer;

    FriendConfirmCallback(FriendController outter1) {
        this.outer = outter1;
    }

    @Override
    public boolean onResult(MessageBox dialog, int result) {
        if (result == 0) {
            outer.sendRequest(outer.relationType, outer.targetName);
        }
        return true;
    }
}
