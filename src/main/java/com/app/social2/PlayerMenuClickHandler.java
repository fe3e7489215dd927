/*
 * Handles presses in the menu that handleMentorAction shows. It acts on the friend row currently
 * selected in the relation panel, not on PlayerMenu.info. With no selected row, a press does
 * nothing, not even close the menu.
 */
package com.app.social2;

import com.game.session.MessageBox;
import com.a.net.handler.FriendController;
import com.a.mail.PacketRouter;
import com.a.net.GameController;
import com.a.quiz.ItemTradeManager;
import com.a.ui.LabelButton;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;
import com.cyvolia.host.TouchEvent;

class PlayerMenuClickHandler extends PointerAdapter {
    final PlayerMenu owner;

    PlayerMenuClickHandler(PlayerMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onPress(Widget source, TouchEvent event) {

        LabelButton lb=(LabelButton)source;
        lb.setPressed(false);
        final FriendRow row = GameController.relationScreen.relationPanel.selectedRow;
        if (row != null) {
            // The apprentice menu's first two labels equal playerMenuItems 0 and 3, so those
            // presses reach the same branches and only its third item needs its own check.
            if (lb.getText().equals(PlayerMenu.apprenticeMenuItems[2])) {
                ItemTradeManager.INSTANCE.requestTrade(row.getFriend().id, false);

            } else if (lb.getText().equals(PlayerMenu.playerMenuItems[0])) {
                ItemTradeManager.INSTANCE.requestTrade(row.getFriend().id, true);

            } else if (lb.getText().equals(PlayerMenu.playerMenuItems[5])) {
                // Deletion waits for confirmation; the callback gets this handler and the row.
                final MessageBox cs = new MessageBox();
                cs.showWithCancel("真的要删除" + row.getFriend().name + "吗?",
                        new DeleteConfirmCallback(this, row));
                cs.showCentered();

            } else if (lb.getText().equals(PlayerMenu.playerMenuItems[6])) {
                FriendController.INSTANCE.setTarget((byte) 2, row.getFriend().name);


            } else if (lb.getText().equals(PlayerMenu.playerMenuItems[1])) {

                GameController.generalPanel.showGeneral(row.getFriend().id);
            } else if (lb.getText().equals(PlayerMenu.playerMenuItems[3])) {
                PacketRouter.getRouter().setShown(true);
                PacketRouter.getRouter().openComposeTo(row.getFriend().name);

            } else if (lb.getText().equals(PlayerMenu.playerMenuItems[2])) {

                GameController.messageHandler.whisperTo(row.getFriend().id, row.getFriend().name);
            } else if (lb.getText().equals(PlayerMenu.playerMenuItems[4])) {
                GameController.relationScreen.mentorPanel.requestCreateRelation(row.getFriend().name);
            }
            // Runs for any label, matched or not, once a row is selected.
            owner.menuDialog.close();
            row.setSelected(false);


        }
    }

}
