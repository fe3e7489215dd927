/*
 * Turns a feature entry into a popup button that keeps the feature id. Entries sort by the order
 * of the task widget GuideManager holds for that id. While that task widget is active, the entry
 * plays an animated marker centred over itself.
 */
package com.a.navigation;

import com.app.GameMain;
import com.a.l.systemevent.FeatureEntry;
import com.a.l.systemevent.GuideManager;
import com.a.net.GameController;
import com.a.ui.TipPopup;
import com.app.ui.widget.Widget;
import com.cyvolia.host.Graphics;
import com.cyvolia.scene.tile.SpriteAnimator;

/** 功能入口 */
final class FunctionEntry extends TipPopup implements Comparable<FunctionEntry> {
	final short functionId;
	private final SpriteAnimator icon;

	/** 将其它位置的功能编号转换为UI组件
	 * 
	 * @param entry */
	FunctionEntry(final FeatureEntry entry) {
		super(false);
		this.functionId = entry.featureId;
		this.setImageIds(entry.getResource(), entry.getResource());
		this.icon = new SpriteAnimator(46);
	}

	public int compareOrder(final FunctionEntry another) {
		final Widget info1 = GuideManager.instance.getTaskUi(this.functionId);
		final Widget info2 = GuideManager.instance.getTaskUi(another.functionId);
		// Higher order sorts first. With orders 5 and 3, the entry with 5 compares as -1 and comes
		// before the one with 3. Equal orders return 0, so Collections.sort keeps their existing
		// relative order.
		if (info1.getOrder() < info2.getOrder()) {
			return 1;
		} else if (info1.getOrder() > info2.getOrder()) {
			return -1;
		} else {
			return 0;
		}
	}

	@Override
	public void drawSelf(final Graphics g, final int x, final int y, final int tick) {
		super.drawSelf(g, x, y, tick);
		// Entry 102, the online gift, also shows the gift's button text under its icon.
		if (this.functionId == 102) {
			GameMain.drawOutlinedTextWithColor(g, 16, GameController.giftDialog.getButtonText(), x + this.getWidth() / 2, y
					+ this.height - 5, 1, 0, -1);
		}
		if (GuideManager.instance.getTaskUi(this.functionId).isActive()) {
			if (this.icon != null) {
				this.icon.advance();
				// The marker advances one step per draw, and only while the task is active. It is
				// centred in the entry's width and height.
				this.icon.draw(g, x + (this.width - this.icon.getRight()) / 2, y + (this.height - this.icon.getBottom()) / 2);
			}
		}
	}

	@Override
	public int compareTo(final FunctionEntry another) {
		return this.compareOrder(another);
	}
}
