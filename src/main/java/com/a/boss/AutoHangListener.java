/*
 * Dialog callback that, on a value of -1, asks the stage screen's refresh popup to try starting a
 * battle.
 */
package com.a.boss;

import com.a.ui.IntListener;

class AutoHangListener implements IntListener
{
    final StageSelectScreen screen;

    AutoHangListener(StageSelectScreen outer) {
        super();
        this.screen = outer;
    }

    @Override
    public void onValue(int value) {
        if (value == -1) {
            this.screen.popup.tryStartBattle();
        }
    }
}
