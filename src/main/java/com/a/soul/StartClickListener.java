/*
 * On any press, regardless of which widget was pressed, it hides and confirms
 * GameController.rewardDialog. It then reopens soulPanel on tab 2 with the owner's statePanel and
 * marks tab button 2 selected so the tab bar matches.
 */
package com.a.soul;

import com.a.net.GameController;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class StartClickListener extends PointerAdapter {
    StartClickListener(SoulPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onPress(Widget widget, TouchEvent event) {
        GameController.rewardDialog.setShown(false);
        GameController.rewardDialog.confirm();
        System.out.println(this.owner.statePanel);
        GameController.soulPanel.show(true, (byte) 2, true, this.owner.statePanel);
        GameController.soulPanel.tabGroup.getButton(2).setSelected(true);
    }

    final SoulPanel owner;
}
