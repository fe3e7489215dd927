/*
 * Tab button for one sign that draws its own background and name. When highlighted it uses the
 * selected image with dark red text. Otherwise it shows the open image and makes itself visible if
 * its sign is unlocked, and hides itself if not.
 */
package com.app.zodiac;

import com.a.ui.AnimMath;
import com.a.ui.LabelButton;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;

/**
 * 星座按钮
 */
class ZodiacButton extends LabelButton {
	final int index;

	ZodiacButton(int i) {
		this.index = i;
		setImageIds(3584, 3584);
	}

	/**
	 * 显示星座相应按钮
	 */
	@Override
	public void drawSelf(Graphics g, int x, int y, int h) {
		int cx = x + width / 2;
		int cy = y + height / 2;

		if (isHighlighted()) {
			Sprite bg = ResourceManager.getInstance().getSlot(
					4904);
			bg.drawAligned(g, x, y, 0);
			g.setFont(TextMetrics.forSize(18));
			g.setDrawColor(0x6B0023);
			g.drawText(ZodiacPanel.signNames[index], cx, cy, 3);
		} else {
			// With unlockedLevel 7 and six stars per sign, the right side is 1, so buttons 0 to 2
			// take the visible branch.
			if (index - 1 <= StarSlot.unlockedLevel / ZodiacPanel.pointsPerSign) {
				ResourceManager
						.getInstance()
						.getSlot(2824)
						.drawAligned(g, x, y, 0);
				this.setVisible(true);
			} else {
				ResourceManager.getInstance().getSlot(3584)
						.drawAligned(g, x, y, 0);
				this.setVisible(false);
			}
			AnimMath.drawTextCentered(g, ZodiacPanel.signNames[index], 18, cx, cy,
					3);
		}
	}
}
