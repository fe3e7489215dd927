/*
 * Handles presses on a BattleEventPanel's widgets, matching each pressed widget to a panel field
 * by identity. Enter sends a request, leave hides the panel, and each tab does three things: marks
 * itself selected, stores its value in selectedTab, and asks the server for that tab's text.
 */
package com.app.boss;

import com.a.net.GameController;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class BattleEventClickListener extends PointerAdapter {

    final BattleEventPanel panel;

    BattleEventClickListener(BattleEventPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public
    void onPress(Widget widget, TouchEvent event) {

        super.onPress(widget, event);

        // A widget that matches none of the four fields falls through with no effect beyond the
        // adapter's own handling.
        if (widget == this.panel.enterButton) {
            DebugLog.log("点击 进入按钮");
             // Request 13500 is sent as a packet with no body through GameController.battleEventPanel.
             GameController.battleEventPanel.sendServerRequest((short)13500);
        }

        else if (widget == this.panel.leaveButton) {
            DebugLog.log("点击 离开按钮");
            this.panel.setShown(false);

        }

        else if (widget == this.panel.rulesTab) {
            this.panel.setTabsSelected(true, false);

            // The value 9 matches the value given to rulesTab in onShow. showTab then sends packet
            // 13507 with request id 1 and this tab byte.
            this.panel.selectedTab = 9;

            DebugLog.log("点击 玩法说明按钮", (short)this.panel.selectedTab);

             this.panel.showTab(this.panel.selectedTab);

        }

        else if (widget == this.panel.rewardTab) {
            this.panel.setTabsSelected(false, true);

            // The value 10 matches the value given to rewardTab.
            this.panel.selectedTab = 10;
            DebugLog.log("点击 目标积分奖励说明", (short)this.panel.selectedTab);
            this.panel.showTab(this.panel.selectedTab);

        }

    }

}
