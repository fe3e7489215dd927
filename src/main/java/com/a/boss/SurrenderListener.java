/*
 * Dialog callback that, on a value of -1, sends pending action 3 for the screen's current stage id
 * and the popup's cost; other values do nothing.
 */
package com.a.boss;

import com.a.ui.IntListener;

class SurrenderListener implements IntListener
{
    final StageSelectScreen screen;

    SurrenderListener(StageSelectScreen outer) {
        super();
        this.screen = outer;
    }

    @Override
    public void onValue(int value) {
        if (value == -1) {
            this.screen.sendPendingAction(this.screen.currentId, this.screen.popup.getCost(), (byte) 3);
        }
    }
}
