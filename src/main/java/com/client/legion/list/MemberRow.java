/*
 * Draws one legion member's details in a toggle row, with a highlight frame over it when pressed
 * or selected. Each row attaches its own MemberRowListener, which puts the row into the member
 * panel's selection and opens the member menu.
 */
package com.client.legion.list;

import com.a.game.ActorSnapshot;
import com.a.ui.ToggleIcon;
import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceManager;

public class MemberRow extends ToggleIcon {

	private ActorSnapshot member;

	public MemberRow(boolean selected) {
		super(selected);
		this.member = null;
		addInputListener(new MemberRowListener(this));
	}

	private void drawInfo(Graphics g, int x, int y) {
		if (this.member != null) {
			int baseYPos = y;
			int flags = baseYPos;
			// The base background is drawn with flags 0, whatever flags drawSelf received.
			super.drawSelf(g, x, flags, 0);
			x += 35;
			Sprite slot = ResourceManager.getInstance()
					.getSlot(this.checkedIconId);
			int textY = y;
			if (slot != null) {
				textY += (slot.getSourceHeight() - g.getFont().getHeight()) / 2;
			}
			g.setDrawColor(Colors.WHITE);
			g.drawText("" + this.member.name, x, textY, 0);
			// Columns land at x+35, +185, +275, +375, +495 and +605. The last column shows a fixed
			// online text when the member is online and the note otherwise.
			x += 150;
			g.drawText("" + this.member.level, x, textY, 0);
			x += 90;
			g.drawText("" + this.member.title, x, textY, 0);
			x += 100;
			g.drawText("" + this.member.count, x, textY, 0);
			x += 120;
			g.drawText("" + this.member.value, x, textY, 0);
			x += 110;
			g.drawText(this.member.online ? "现在在线" : this.member.note, x,
					textY, 0);
		}
	}

	public void setMember(ActorSnapshot member) {
		this.member = member;
	}

	@Override
	public void drawSelf(Graphics g, int x, int y, int flags) {
		int startY = y;
		// Both branches draw the details. Pressed or selected rows also get slot 3617 stretched
		// over the full width and height, drawn afterwards so it covers them, and only when
		// getSlot returns a sprite.
		if (!isPressed() && !isSelected()) {
			drawInfo(g, x, startY);
		} else {
			drawInfo(g, x, startY);
			// highlight frame over the row
			Sprite slot = ResourceManager.getInstance().getSlot(3617);
			if (slot != null) {
				slot.drawFrameAt(g, x, startY, this.width, this.height);
			}
		}
	}

	public ActorSnapshot getMember() {
		return this.member;
	}

}
