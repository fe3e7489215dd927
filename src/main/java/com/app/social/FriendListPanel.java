/*
 * Shows the player's friends in a scrolling dialog. onShow builds the headers and list on first
 * show only, then centres the dialog and asks FriendController for a refresh on every show.
 * addChildListener, which RomanceScreen.update forwards replies to, replaces all rows from a
 * reply. onPress routes row button presses to the action dialog, a whisper or an invite, reading
 * RomanceScreen's inviteAllowed to decide whether the invite is sent.
 */
package com.app.social;

import com.app.FloatingToast;
import com.a.net.GameController;
import com.a.net.handler.FriendController;
import com.a.net.handler.InviteHandler;
import com.a.quiz.BaseDialog;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

/**
 * 好友列表界面
 */
class FriendListPanel extends BaseDialog {
	private boolean initialized;
	private GridScrollPanel friendList = new GridScrollPanel();
	private TextPart titleLabel = new TextPart("\u597d\u53cb\u5217\u8868");

	/**
	 * Only status 0 is followed by a short count and, per friend, name, id, type and level in that
	 * order, which must match the sender. Any other status returns before the old rows are
	 * removed, so the list is kept.
	 */
	void addChildListener(ProtocolMessage response) {
		byte status = response.readByte();

		if (status == 0) {
			int count = response.readShort();
			int i;
			this.friendList.removeAllChildren();

			for (i = 0; i < count; i++) {
				FriendInfo entry = new FriendInfo();
				entry.name = response.readString();
				entry.userId = response.readLong();
				entry.type = response.readByte();
				entry.level = response.readInt();

				FriendItem t = new FriendItem(entry, 60, 200, 250, 350);
				this.friendList.addChild(t);
			}

			friendList.setLayoutMode(1);
			friendList.layoutItems(Integer.MAX_VALUE, 1, 0, 25);
		}
	}

	/**
	 * Buttons are matched by reference against the row that owns them. Invites are refused while
	 * romanceScreen.inviteAllowed is set.
	 */
	@Override
	public void onPress(Widget src, TouchEvent e) {
		Widget parent = src.getParent();
		if (parent instanceof FriendItem) {
			FriendItem t = (FriendItem) parent;
			if (t.nameButton == src) {
				GameController.playerActionDialog.show(t.entry.userId, t.entry.name);
			} else if (t.privateChatButton == src) {
				GameController.messageHandler.whisperTo(t.entry.userId, t.entry.name);
			} else if (t.inviteButton == src) {
				if (!GameController.romanceScreen.inviteAllowed) {
					InviteHandler.sendInviteWithMessage(t.entry.userId);
				} else {
					FloatingToast.show("\u5df2\u7ecf\u9080\u8bf7\u5bf9\u65b9\u4e86\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\u5bf9\u65b9\u7684\u56de\u590d\uff01");
				}
			}
		}
	}

	@Override
	protected void drawSelf(Graphics g, int x, int y, int alpha) {
		super.drawSelf(g, x, y, alpha);
		// The header sprite is looked up on every draw and centred horizontally 40 pixels below
		// the top.
		Sprite head = ResourceStore.loadSlot(2443);
		head.drawAligned(g, x + (this.width - head.getSourceWidth()) / 2, y + 40, 0);
	}

	@Override
	public void onShow() {
		// Guarded so repeated shows do not add the headers and list a second time.
		if (!this.initialized) {
			this.setSize(450, 400);

			this.titleLabel.setPosition((this.width - this.titleLabel.getWidth()) / 2, 10);
			this.addChild(this.titleLabel);

			TextPart t1 = new TextPart("\u540d\u5b57");
			t1.setPosition(55, this.titleLabel.getHeight() + 25);
			this.addChild(t1);

			TextPart t2 = new TextPart("\u7b49\u7ea7");
			t2.setPosition(193, t1.getY());
			this.addChild(t2);

			TextPart t3 = new TextPart("\u64cd\u4f5c");
			t3.setPosition(335, t1.getY());
			this.addChild(t3);

			GridScrollPanel list = this.friendList;
			t3.textColor = 0xffaa2f;
			t2.textColor = 0xffaa2f;
			t1.textColor = 0xffaa2f;
			int x = 10;
			// Puts the list under the header row: with a title 20 high, t1 sits at y 45, the list
			// at (10, 65) and gets 430 by 325, filling the dialog to a 10 pixel margin.
			int y = t1.getY() + this.titleLabel.getY();
			list.setPosition(x, y + 10);
			this.friendList.setSize(this.width - 20, this.height - this.friendList.getY() - 10);

			this.addChild(this.friendList);
			this.initialized = true;
		}

		this.center();

		FriendController.requestRefresh();
	}

	@Override
	public void hide() {
	}
}
