/*
 * Draws a three-column row of rank, name and score over the toggle background, in white text
 * centred on the checked icon's height.
 */
package com.client.legion.list;

import com.a.ui.ToggleIcon;
import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceManager;

public class CompactRow extends ToggleIcon {

	public int rank;
	public String name;
	public String score;

	public CompactRow(boolean selected) {
		super(selected);
	}

	@Override
	public void drawSelf(Graphics g, int x, int y, int flags) {
		super.drawSelf(g, x, y, flags);
		int baseX = x;
		x = baseX + 10;
		Sprite slot = ResourceManager.getInstance()
				.getSlot(this.checkedIconId);
		int textY = y;
		if (slot != null) {
			textY += (slot.getSourceHeight() - g.getFont().getHeight()) / 2;
		}
		g.setDrawColor(Colors.WHITE);
		g.drawText("" + this.rank, x, textY, 0);
		// Columns sit at x+10, x+60 and x+185. A null name or score prints as the text null,
		// because of the string concatenation.
		int name = x + 50;
		g.drawText("" + this.name, name, textY, 0);
		baseX = name + 125;
		g.drawText("" + this.score, baseX, textY, 0);
	}

}
