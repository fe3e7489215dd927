/*
 * When action 1 lands inside the button, it asks the arena manager to return to the city with
 * argument 1. This is the same call ChallengeAgainButton makes outside scene 0 on server ids above
 * 6000.
 */
package com.galvilin.reward;

import com.a.net.GameController;
import com.app.ui.TextButton;
import com.cyvolia.host.TouchEvent;

class ReturnCityButton extends TextButton {
    final BattleResultPanel owner;
    
    ReturnCityButton(BattleResultPanel panel, final String text) {
        super(text);
        this.owner = panel;
    }
    
    @Override
    public boolean onTouch(final TouchEvent touchEvent) {
        final boolean onTouch = super.onTouch(touchEvent);
        if (onTouch && touchEvent.getAction() == 1) {
            GameController.arenaManager.returnToCity((byte) 1);
        }
        return onTouch;
    }
}
