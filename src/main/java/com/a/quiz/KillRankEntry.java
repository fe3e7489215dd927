/*
 * One row of the kill list, filled by KillRankPanel. It draws the player name and level on the
 * left and a label with an underline at the right edge, plus a framed highlight when pressed.
 */
package com.a.quiz;

import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.PartButton;
import com.cyvolia.ui.cache.ResourceStore;

class KillRankEntry extends PartButton {
	long playerId;
	String playerName;
	short level;
	final KillRankWindow owner;

	KillRankEntry(KillRankWindow owner){
		this.owner = owner;
	}


	protected void drawSelf(Graphics g, int offsetX, int offsetY, int style) {
		if (isHighlighted()) {
			g.setDrawColor(16711935);

			Sprite back = ResourceStore.loadSlot(3617);
			// The highlight frame extends 5 px past the left, top and right edges and 15 px below
			// the row.
			back.drawFrameAt(g, offsetX -5, offsetY - 5, width + 10,
					height + 20);
		}

		g.setDrawColor(Colors.WHITE);
		g.drawText(this.playerName + "Lv" + this.level,
				offsetX + 10, offsetY + 10, 0);

		g.drawText("击杀",
				width + offsetX - 40, offsetY + 10, 0);
		// The underline sits one font height plus 10 px below the row top and spans the row's last
		// 40 px.
		g.drawLine(width + offsetX - 40,
				g.getFont().getHeight() + 10 + offsetY, width + offsetX,
				g.getFont().getHeight() + 10 + offsetY);
	}

}
