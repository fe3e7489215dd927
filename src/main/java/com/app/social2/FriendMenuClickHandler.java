/*
 * Handles presses in the friend menu that PlayerMenu.addFriend and setTarget show, acting on
 * owner.info. The action is chosen by exact equality between the pressed label and an entry of
 * PlayerMenu.friendMenuItems. Editing that array therefore changes which branch runs.
 */
package com.app.social2;

import com.a.net.handler.FriendController;
import com.a.mail.PacketRouter;
import com.a.net.GameController;
import com.a.quiz.ItemTradeManager;
import com.a.ui.LabelButton;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;
import com.cyvolia.host.TouchEvent;

class FriendMenuClickHandler extends PointerAdapter {
    final PlayerMenu owner;

    FriendMenuClickHandler(PlayerMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onPress(Widget source, TouchEvent event) {

        LabelButton lb=(LabelButton) source;
        // Clears the pressed state before any branch runs, whichever action follows.
        lb.setPressed(false);
        String text = lb.getText();
        if (text.equals(PlayerMenu.friendMenuItems[0])) {
            FriendController.INSTANCE.setTarget((byte) 1, owner.info.name);

        } else if (text.equals(PlayerMenu.friendMenuItems[1])) {

            GameController.generalPanel.showGeneral(owner.info.id);
        } else if (text.equals(PlayerMenu.friendMenuItems[2])) {

            GameController.messageHandler.whisperTo(owner.info.id, owner.info.name);
        } else if (text.equals(PlayerMenu.friendMenuItems[3])) {
            PacketRouter.getRouter().setShown(true);
            PacketRouter.getRouter().openComposeTo(owner.info.name);

        } else if (text.equals(PlayerMenu.friendMenuItems[4])) {
            // Items 4 and 5 both call requestTrade with the same id and differ only in the boolean
            // flag.
            ItemTradeManager.INSTANCE.requestTrade(owner.info.id, true);
        } else if (text.equals(PlayerMenu.friendMenuItems[5])) {
            ItemTradeManager.INSTANCE.requestTrade(owner.info.id, false);
        }
        // The menu closes after every press, including one whose label matches no entry.
        owner.menuDialog.close();
    }

}
