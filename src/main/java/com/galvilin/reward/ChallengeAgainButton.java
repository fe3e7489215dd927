/*
 * Retries the battle when action 1 lands inside this button. In scene type 0 it refreshes the
 * stage select. On server ids up to 6000 it asks, through the owner's dialog, to spend a point of
 * health, or shows the strength prompt at zero. Elsewhere it returns to the city and hides the
 * dungeon panel.
 */
package com.galvilin.reward;

import com.a.game.Actor;
import com.a.net.GameController;
import com.app.idle.StrengthPrompt;
import com.app.ui.TextButton;
import com.cyvolia.host.TouchEvent;

class ChallengeAgainButton extends TextButton {
    final BattleResultPanel owner;
    
    ChallengeAgainButton(BattleResultPanel panel, final String text) {
        super(text);
        this.owner = panel;
    }
    
    @Override
    public boolean onTouch(final TouchEvent touchEvent) {
        final boolean onTouch = super.onTouch(touchEvent);
        if (onTouch && touchEvent.getAction() == 1) {
            if (GameController.getSceneType() == 0) {
                GameController.stageSelectScreen.refreshStage();
                return true;
            }
            if (GameController.getServerId() <= 6000) {
                if (Actor.getMainPlayer().health > 0) {
                    this.owner.messageBox.showConfirm("温馨提示", "再次挑战将扣除1点体力，确定继续？", this.owner.messageListener);
                }
                else {
                    StrengthPrompt.showStrengthPrompt();
                }
                return true;
            }
            // Only server ids above 6000 reach this line, outside scene type 0.
            GameController.arenaManager.returnToCity((byte) 1);
            GameController.dungeonPanel.setShown(false);
        }
        return onTouch;
    }
}
