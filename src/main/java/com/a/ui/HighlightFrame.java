/*
 * Rich text whose drawSelf can draw a fixed sprite centred over the content width, 5 pixels above
 * the top edge, and fill a rectangle that reaches 2 pixels past each side of the widget.
 */
package com.a.ui;

import com.a.net.GameController;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.RichText;
import com.cyvolia.ui.cache.ResourceStore;

public class HighlightFrame extends RichText {

	private boolean showBorder;
	private boolean showIcon = false;

	@Override
	public void drawSelf(Graphics g, int absoluteX, int absoluteY, int animTime) {
		if (this.showIcon) {
			Sprite back = ResourceStore.loadSlot(2161);
			// Centring example: content width 100 and sprite width 40 give an x offset of 30.
			back.drawAligned(g, (getContentWidth() - back.getSourceWidth()) / 2
					+ absoluteX, absoluteY - 5, 0);
		}
		if (this.showBorder) {
			GameController.frameRenderer.fillRect(g, 0xFFFF, absoluteX - 2,
					absoluteY - 2, width + 4, height + 4);
		}
	}

	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}
}
