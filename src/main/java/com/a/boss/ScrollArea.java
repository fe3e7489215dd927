/*
 * Scroll panel that clamps its scroll offset on each paint, renders only the children in view, and
 * then draws game.focused's entries on top inside the same clip.
 */
package com.a.boss;

import com.cyvolia.host.Graphics;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.Widget;

class ScrollArea extends GridScrollPanel {

	final StageSelectScreen game;
	
	ScrollArea(StageSelectScreen game) {
		this.game = game;
	}

	@Override
	protected void paintChildren(final Graphics g, final int x, final int y, final int alpha) {
		int limit;
		// Layout mode 1 scrolls vertically and any other mode scrolls horizontally. The fling step
		// is clamped between size minus content and 0; height 300 with content 500 gives -200 to
		// 0. Content that fits resets the offset to 0.
		if (this.layoutMode == 1) {
			if (this.height < this.contentHeight) {
				this.scrollY = this.flingTracker.stepY(this.scrollY);
				limit = this.height - this.contentHeight;
				if (this.scrollY < limit) {
					this.scrollY = limit;
				} else if (this.scrollY > 0) {
					this.scrollY = 0;
				}
			} else {
				this.scrollY = 0;
			}
		} else if (this.width < this.contentWidth) {
			this.scrollX = this.flingTracker.stepX(this.scrollX);
			limit = this.width - this.contentWidth;
			if (this.scrollX < limit) {
				this.scrollX = limit;
			} else if (this.scrollX > 0) {
				this.scrollX = 0;
			}
		} else {
			this.scrollX = 0;
		}

		g.clipRect(x, y, this.width, this.height);
		// only children that overlap the visible area are rendered
		for (int index = 0; index < this.children.size(); ++index) {
			Widget child = this.children.get(index);
			if ((child.getX() + child.getWidth() + this.scrollX >= 0)
					&& (child.getY() + child.getHeight() + this.scrollY >= 0)
					&& (child.getX() + this.scrollX <= this.getWidth())
					&& (child.getY() + this.scrollY <= this.getHeight())) {
				child.render(g, x + child.getX() + this.scrollX, y + child.getY() + this.scrollY, alpha);
			}

		}

		// The focused widget is drawn after the children, with the same scroll offset, so it sits
		// above them.
		if (game.focused != null) {
			int focusX = x + game.focused.getX() + this.scrollX;
			int focusY = y + game.focused.getY() + this.scrollY;
			game.focused.drawEntries(g, focusX, focusY, alpha);
		}

		g.restoreClip();
	}
}
