/*
 * When action 1 lands inside the button, it restores the stage setup, turns auto battle off,
 * clears the owner's finished flag and starts script 4. After that, the next applyRewards shows
 * the challenge and return buttons again.
 */
package com.galvilin.reward;

import com.a.net.GameController;
import com.app.ui.TextButton;
import com.cyvolia.host.TouchEvent;

class ConfirmButton extends TextButton {
    final BattleResultPanel owner;
    
    ConfirmButton(BattleResultPanel panel, final String text) {
        super(text);
        this.owner = panel;
    }
    
    @Override
    public boolean onTouch(final TouchEvent touchEvent) {
        final boolean onTouch = super.onTouch(touchEvent);
        if (onTouch && touchEvent.getAction() == 1) {
            this.owner.host.applyStageConfig();
            this.owner.host.setAutoBattle(false);
            this.owner.finished = false;
            if (GameController.battleScene.startScript(4)) {
                return true;
            }
        }
        return onTouch;
    }
}
