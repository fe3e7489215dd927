/*
 * Carries out the item picked from the member pop-up against the row held in the member panel's
 * selected2. The pressed button's text is compared with the leaderOptions strings. Viewing,
 * befriending and mailing act at once, and two rank changes are sent directly. Leader transfer,
 * vice-leader appointment and expulsion first open a confirmation box, each with its own callback.
 */
package com.client.legion.dialog;

import com.a.mail.PacketRouter;
import com.a.net.GameController;
import com.game.session.Game;
import com.a.net.handler.FriendController;
import com.a.net.handler.GuildHandler;
import com.a.ui.LabelButton;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class MemberMenuListener extends PointerAdapter {
	final MemberMenu menu;

	MemberMenuListener(MemberMenu memberMenu) {
		super();
		menu = memberMenu;
	}

	@Override
	public void onPress(Widget b, TouchEvent event) {

		LabelButton contact = (LabelButton) b;
		String contactName = contact.getText();
		String targetName = GameController.legionScreen.getMemberPanel().selected2
				.getMember().name;
		long targetId = GameController.legionScreen.getMemberPanel().selected2.getMember().id;
		// Text matching works for every menu, because the shorter arrays hold the same strings as
		// leaderOptions.
		if (contactName.equals(MemberMenu.leaderOptions[0])) {
			GameController.generalPanel.showGeneral(GameController.legionScreen
					.getMemberPanel().selected2.getMember().id);
		} else if (contactName.equals(MemberMenu.leaderOptions[1])) {
			FriendController.INSTANCE.setTarget((byte) 1,
					targetName);
		} else if (contactName.equals(MemberMenu.leaderOptions[2])) {
			PacketRouter.getRouter().setShown(true);
			PacketRouter.getRouter().openComposeTo(targetName);
		} else if (contactName.equals(MemberMenu.leaderOptions[3])) {
			Game.messageBox.showWithTwoButtons("是否确定要转让团长？转让后，你将变成团员。",
					"确定", "取消", new TransferLeaderConfirm(this, targetId));
		} else if (contactName.equals(MemberMenu.leaderOptions[4])) {
			// The second byte sent here (3, and 2 below) uses the same values as the subtypes
			// MemberMenu switches on. The confirm callbacks send 4 and 5.
			GuildHandler.INSTANCE.sendTransferLeader((byte) 0,
					(byte) 3, targetId);
		} else if (contactName.equals(MemberMenu.leaderOptions[5])) {
			Game.messageBox.showWithTwoButtons("确定要将" + targetName + "任命为副团长吗？",
					"确定", "取消", new ViceLeaderConfirm(this, targetId));
		} else if (contactName.equals(MemberMenu.leaderOptions[6])) {
			GuildHandler.INSTANCE.sendTransferLeader((byte) 0,
					(byte) 2, targetId);
		} else if (contactName.equals(MemberMenu.leaderOptions[7])) {
			Game.messageBox.showWithTwoButtons("确定要将" + targetName + "驱逐出团吗？", "确定",
					"取消", new ExpelConfirm(this, targetId));
		}
		// Runs after any press, even one that matches no option: it deselects the row and closes
		// the popup.
		GameController.legionScreen.getMemberPanel().selected2.setSelected(false);
		this.menu.menuPopup.close();
	}
}
