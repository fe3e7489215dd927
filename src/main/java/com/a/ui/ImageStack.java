/*
 * Indicator strip that draws one icon per item of a bound ChoiceGroup, in a row or a column, using
 * frame 1 for the selected item and frame 0 for the others. Binding registers it as a listener, so
 * each selection change reaches onSelect and moves the current index. setCount resizes the widget
 * and resets the index to 1. currentIndex is 1-based and is capped at maxCount.
 */
package com.a.ui;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.ChoiceGroup;
import com.cyvolia.part.ChoiceListener;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;

public class ImageStack extends ShellWidget implements ChoiceListener {
	int currentIndex;
	int count;
	int iconId = 5188;
	int spacing = 12;
	int margin = 12;

	int maxCount = 100;

	// 1: 横向排列, 2: 纵向排列
	private byte orientation = 1;

	public void setOrientation(byte orientation) {
		this.orientation = orientation;
	}

	@Override
	public void onSelect(ChoiceGroup sender) {
		this.setIndex(sender.getSelected());
	}

	/**
	 * The drawn count is the smaller of the group's child count and max: 12 children with max 8
	 * draws 8 icons.
	 */
	public void bindWithMax(ChoiceGroup sender, int max) {
		maxCount = max;
		sender.addListener(this);
		if (sender.getChildCount2() > max) {
			this.setCount(max);
		} else {
			this.setCount(sender.getChildCount2());
		}
		this.setIndex(sender.getSelected());
	}

	public void bind(ChoiceGroup sender) {
		sender.addListener(this);
		this.setCount(sender.getChildCount2());
		this.setIndex(sender.getSelected());
	}

	@Override
	public void drawSelf(Graphics g, int absoluteX, int absoluteY, int animTime) {
		if (count > 0) {
			// Converts the 1-based index to a loop index; with currentIndex 0, no icon is drawn as
			// selected.
			int index = currentIndex - 1;
			for (int i = 0; i < count; i++) {
				Sprite img = ResourceManager.getInstance().getSlot(iconId);
				if (i == index) {
					int step = img.getFrameWidth(0) + spacing;
					// Orientation values other than 1 and 2 draw nothing.
					if (orientation == 1) {
						img.drawFrame(g, absoluteX + step * i, absoluteY, 1, 0);
					} else if (orientation == 2) {
						img.drawFrame(g, absoluteX, absoluteY + step * i, 1, 0);
					}
				} else {
					int step = img.getFrameWidth(1) + spacing;
					if (orientation == 1) {
						img.drawFrame(g, absoluteX + step * i, absoluteY, 0, 0);
					} else if (orientation == 2) {
						img.drawFrame(g, absoluteX, absoluteY + step * i, 0, 0);
					}

				}
			}
		}
	}

	/**
	 * 设置数量,默认选中第一个
	 *
	 * @param newCount
	 *            数量,不能为负
	 */
	public void setCount(int newCount) {
		if (newCount < 0) {
			throw new IllegalArgumentException();
		}
		count = newCount;
		// 设置大小,算法为:每个frame的长或宽都为原图的宽或高的1/2
		Sprite sprite = ResourceStore.loadSlot(iconId, true);
		// Example: a 40-wide, 20-high source with spacing 12 and margin 12 gives 3 items a size of
		// 96 by 32.
		this.setSize((sprite.getSourceWidth() / 2 + spacing) * newCount,
				sprite.getSourceHeight() + margin);
		this.setIndex(1);
	}

	public void setIndex(int index) {
		// Only the upper bound is capped; values below 1 are stored as given.
		if (index > maxCount) {
			currentIndex = maxCount;
		} else {
			currentIndex = index;
		}
	}
}
