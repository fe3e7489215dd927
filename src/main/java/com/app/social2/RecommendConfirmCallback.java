/*
 * Answers RecommendManager's confirmation dialog according to its type: type 1 only logs the
 * choice, and type 2 with index 0 sends a remove request for the row whose portrait is pressed.
 */
package com.app.social2;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;
import com.a.net.GameController;
import com.cyvolia.host.Logger;

class RecommendConfirmCallback implements DialogCallback {
    final RecommendManager owner;

    RecommendConfirmCallback(RecommendManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean onResult(MessageBox dialog, int index) {
        if(owner.type==1){
            if (index == 0) {
                Logger.log("同意建立师徒关系");
            } else {
                Logger.log("拒绝建立师徒关系");
            }
        }else if(owner.type==2){
            if (index == 0) {
                Logger.log("同意解除师徒关系");
                // This is -1 when no portrait is pressed, and the value is sent as is.
                final long rid = GameController.relationScreen.mentorPanel.getPressedEntryId();
                GameController.relationScreen.mentorPanel.requestRemoveRelation(rid);
            } else {
                Logger.log("拒绝解除师徒关系");
            }
        }

        return true;
    }
}
