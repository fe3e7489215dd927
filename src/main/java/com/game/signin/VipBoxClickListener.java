/*
 * Handles presses on the VipBox button according to its current state7: state 1 shows a toast,
 * state 2 sends a sync request with flag 0, and state 3 hides the sign-in panel and runs action
 * 178.
 */
package com.game.signin;

import com.app.ActionDispatcher;
import com.app.FloatingToast;
import com.a.net.GameController;
import com.a.net.handler.ResourceHandler;
import com.a.ui.TipPopup;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.Widget;
import com.cyvolia.scene.event.PointerAdapter;

class VipBoxClickListener extends
        PointerAdapter {
    final VipBox box;

    VipBoxClickListener(VipBox box) {
        this.box = box;
    }

    @Override
    public void onPress(Widget w, TouchEvent e) {
        switch (box.state7) {
            case 1:
                FloatingToast.show("您已经领取过了今日的VIP奖励");
                break;
            case 2:
                ResourceHandler.instance.requestSyncWithFlag((byte) 0);
                break;
            case 3:
                GameController.signInPanel.setShown(false);
                ActionDispatcher.runAction((short) 178);
                break;
        }
        ((TipPopup) w).setHighlight(false);
    }
}
