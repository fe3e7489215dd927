/*
 * Turns a press on one of RankListPanel's group buttons into a ranking state: the first three
 * buttons open states 208, 209 and 210 on the ranking screen. The pressed button becomes
 * selectedGroup before openState runs. showSelectedGroup is called afterwards for any button, so a
 * further button still shows its own entries.
 */
package com.game.rank;

import com.a.net.GameController;
import com.app.ui.item.ItemDetail;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class GroupClickListener extends PointerAdapter {
    final RankListPanel panel;

    GroupClickListener(RankListPanel p) {
        this.panel = p;
    }

    @Override
    public void onPress(Widget source, TouchEvent ev) {
        this.panel.selectedGroup = (ItemDetail) source;
        if (this.panel.selectedGroup == this.panel.groups.getButton(0)) {
            GameController.rankingScreen.openState(208);
        } else if (this.panel.selectedGroup == this.panel.groups.getButton(1)) {
            GameController.rankingScreen.openState(209);
        } else if (this.panel.selectedGroup == this.panel.groups.getButton(2)) {
            GameController.rankingScreen.openState(210);
        }
        this.panel.showSelectedGroup();
    }
}
