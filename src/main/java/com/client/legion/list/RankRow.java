/*
 * Draws a four-column row of rank, name, leader name and power over the toggle background.
 */
package com.client.legion.list;

import com.a.ui.ToggleIcon;
import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceManager;

public class RankRow extends ToggleIcon {

	public int rank;
	public String name;
	public String leaderName;
	public int power;

	public RankRow(boolean selected) {
		super(selected);
	}

	@Override
	public void drawSelf(Graphics g, int x, int y, int flags) {
		super.drawSelf(g, x, y, flags);
		x += 10;
		Sprite slot = ResourceManager.getInstance()
				.getSlot(this.checkedIconId);
		int textY = y;
		// Text is centred on the checked icon's height when that sprite exists. Columns sit at
		// x+10, x+90, x+210 and x+370.
		if (slot != null) {
			textY += (slot.getSourceHeight() - g.getFont().getHeight()) / 2;
		}
		g.setDrawColor(Colors.WHITE);
		g.drawText("" + this.rank, x, textY, 0);
		x += 80;
		g.drawText("" + this.name, x, textY, 0);
		x += 120;
		g.drawText("" + this.leaderName, x, textY, 0);
		x += 160;
		g.drawText("" + this.power, x, textY, 0);
	}
}
