/*
 * Builds one fixed 740x40 friend row: a name button, a level text and chat and invite buttons,
 * each labelled with a TextPart. The buttons stay in fields so the screens that handle presses can
 * match the pressed widget against them by reference.
 */
package com.app.social;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;

/**
 * 好友条目
 */
class FriendItem extends ShellWidget {
	final FriendInfo entry;
	SpriteWidget nameButton = new SpriteWidget();
	SpriteWidget privateChatButton = new SpriteWidget();
	SpriteWidget inviteButton = new SpriteWidget();

	/**
	 * x1 and x2 are column centres for the name button and level text; x3 and x4 are left edges of
	 * the two 80-wide buttons. FriendListPanel passes 60, 200, 250, 350 and RomanceScreen passes
	 * 95, 366, 555, 650.
	 */
	FriendItem(FriendInfo entry, int x1, int x2, int x3, int x4) {
		this.entry = entry;
		this.setSize(740, 40);

		TextPart nameText = new TextPart(this.entry.name);
		nameText.setVisible(true);
		nameText.lineColor = -1;

		this.nameButton.setSize(160, this.height);
		this.nameButton.setPosition(x1 - this.nameButton.getWidth() / 2, 0);
		this.nameButton.setLabel(nameText);
		this.addChild(this.nameButton);

		TextPart levelText = new TextPart("" + this.entry.level);
		levelText.setVisible(true);
		levelText.setPosition(x2 - levelText.getWidth() / 2, (this.height - levelText.getHeight()) / 2);
		levelText.lineColor = -1;
		levelText.textColor = -1;
		this.addChild(levelText);

		TextPart chatText = new TextPart("[\u79c1\u804a]");
		chatText.setVisible(true);
		chatText.textColor = 0x01b311;
		this.privateChatButton.setSize(80, this.height);
		this.privateChatButton.setPosition(x3, 0);
		this.privateChatButton.setLabel(chatText);
		this.addChild(this.privateChatButton);

		TextPart inviteText = new TextPart("[\u9080\u8bf7]");
		inviteText.setVisible(true);
		inviteText.textColor = 0x01b311;
		this.inviteButton.setSize(80, this.height);
		this.inviteButton.setPosition(x4, 0);
		this.inviteButton.setLabel(inviteText);
		this.addChild(this.inviteButton);
	}

	@Override
	protected void drawSelf(Graphics g, int x, int y, int alpha) {
		// Only sets the default font and colour -1; the row draws nothing of its own.
		g.setFont(TextMetrics.getDefault());
		g.setDrawColor(-1);
	}
}
