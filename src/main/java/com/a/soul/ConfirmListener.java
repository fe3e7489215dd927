/*
 * A dialog callback that, on button 0, calls sendCommand((byte) 1, 0) on the object held by its
 * SellAllConfirmListener owner. It returns true for every button.
 */
package com.a.soul;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;

class ConfirmListener implements DialogCallback {
    ConfirmListener(SellAllConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onResult(MessageBox box, int button) {
        if (button == 0) {
            this.owner.owner.sendCommand((byte) 1, 0);
        }

        return true;
    }

    final SellAllConfirmListener owner;
}
