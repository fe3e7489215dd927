/*
 * Widget that draws an icon sprite from ResourceStore with its horizontal centre at x and its
 * bottom edge at y, and stacks text lines upward from the top of the icon. It unloads its icon
 * slot when its resources are released.
 */
package com.app.task;

import com.app.GameMain;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.ShellWidget;

class StepButton extends ShellWidget {
	int iconId;
	String lines[];

	@Override
	public void drawSelf(Graphics g, int x, int y, int iw) {
		Sprite sprite = ResourceStore.loadSlot(iconId);
		// Nothing is drawn, text included, while the icon sprite is null.
		if (sprite != null) {
			int ny = y - sprite.getSourceHeight();
			int nx = x - sprite.getSourceWidth() / 2;
			sprite.drawAligned(g, nx, ny, 0);
			if (lines != null) {
				for (int i = 0; i < lines.length; i++) {
					String text = lines[i];
					TextMetrics font = TextMetrics.forSize(16);
					g.setFont(font);
					GameMain.drawOutlinedText(g, text, x, ny - font.getHeight()
							* i, 33, 0, -1);
				}
			}
		}
	}

	void setIconId(int icon) {
		iconId = icon;
	}

	@Override
	public void releaseResources() {
		super.releaseResources();
		ResourceStore.unloadSlot(iconId);
	}

}
