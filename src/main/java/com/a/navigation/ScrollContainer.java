/*
 * A grid scroll panel that clamps its scroll offset on each paint and draws only those children
 * that intersect its bounds. It then draws every visible FunctionEntry from the owning
 * FunctionPanel's list, using the same scroll offset. All drawing is clipped to the panel height
 * and spans the full screen width.
 */
package com.a.navigation;

import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.host.Graphics;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.Widget;

import java.util.List;

class ScrollContainer extends GridScrollPanel {
	final FunctionPanel	panel;

	ScrollContainer(FunctionPanel panel) {
		this.panel = panel;
	}

	@Override
	protected void paintChildren(Graphics g, int offsetX, int offsetY, int time) {
		if (layoutMode == 1) {
			// 纵向滚动
			if (height < contentHeight) {
				// Clamp example: with height 300 and contentHeight 500, scrollY stays in the range
				// -200 to 0. When the content fits, the offset is pinned to 0.
				scrollY = flingTracker.stepY(scrollY);

				if (scrollY < height - contentHeight) {
					scrollY = height - contentHeight;
				} else if (scrollY > 0) {
					scrollY = 0;
				}
			} else {
				scrollY = 0;
			}
		} else {
			// 横向滚动
			if (width < contentWidth) {
				scrollX = flingTracker.stepX(scrollX);

				if (scrollX < width - contentWidth) {
					scrollX = width - contentWidth;
				} else if (scrollX > 0) {
					scrollX = 0;
				}
			} else {
				scrollX = 0;
			}
		}

		// The clip starts at offsetY with the panel's height, and restoreClip at the end must stay
		// paired with it.
		g.clipRect(0, offsetY, GameEngine.getScreenWidth(), height);

		for (int i = 0; i < children.size(); ++i) {
			Widget widget = children.get(i);

			// skip children scrolled completely out of view
			if ((widget.getX() + widget.getWidth() + scrollX < 0) || (widget.getY() + widget.getHeight() + scrollY < 0)
					|| (widget.getX() + scrollX) > getWidth() || (widget.getY() + scrollY) > getHeight()) {
				continue;
			}

			widget.render(g, widget.getX() + offsetX + scrollX, widget.getY() + offsetY + scrollY, time);
		}

		// These entries are drawn after, and so on top of, the ordinary children, and they skip
		// the out-of-view test. Each child must be a FunctionEntry, or the cast throws.
		for (int i = 0; i < panel.list.getChildCount(); ++i) {
			FunctionEntry widget = (FunctionEntry) panel.list.getChild(i);

			if (widget.isVisible()) {
				widget.render(g, widget.getX() + offsetX + scrollX, widget.getY() + offsetY + scrollY, time);
			}
		}

		g.restoreClip();
	}

	/**
	 * Returns the panel's live child list, not a copy made here.
	 */
	List getChildList() {
		return children;
	}

}
