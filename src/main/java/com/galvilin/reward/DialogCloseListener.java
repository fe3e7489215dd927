/*
 * Handles the confirm step of the challenge-again dialog. Confirming takes one point of health
 * locally, sends a buy-item request with -1 and asks the arena to retreat. Cancel and close do
 * nothing.
 */
package com.galvilin.reward;

import com.a.game.Actor;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;

class DialogCloseListener implements ConfirmListener {
    final BattleResultPanel owner;
    
    DialogCloseListener(final BattleResultPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public void onConfirm(final ConfirmDialog confirmDialog) {
        final Actor mainPlayer = Actor.getMainPlayer();
        // ChallengeAgainButton opens this dialog only while health is above zero, so on that path
        // health stays at zero or more.
        --mainPlayer.health;
        PacketHandler.sendBuyItem(-1);
        GameController.arenaManager.requestRetreat();
    }
    
    @Override
    public void onCancel(final ConfirmDialog confirmDialog) {
    }
    
    @Override
    public void onClose(final ConfirmDialog confirmDialog) {
    }
}
