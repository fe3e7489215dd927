/*
 * Modal message box with up to two bubble buttons. setMessage and setContent hide an enabled
 * dialog, store the text and show it; addLeftMessage and addRightMessage set up the bubbles.
 * onShow sizes the box around the title, the wrapped message and the bubbles, then centers it.
 * Pressing either bubble hides the dialog, and each hide takes one off each nonzero bubble count.
 */
package com.a.quiz;

import com.a.ui.LabelButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.scene.event.PointerListener;
import com.cyvolia.part.PartButton;
import com.cyvolia.part.RichText;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

public class MessageDialog extends BaseDialog {
	private TextPart titleLabel = null;
	private boolean warning = false;
	private RichText messageView = null;
	private String title;
	private String message;
	protected LabelButton leftBubble = null;
	protected byte leftCount = 0;
	protected LabelButton rightBubble = null;
	protected byte rightCount = 0;

	public MessageDialog() {
		visible2 = true;
		touchBlocking = true;

		leftBubble = new LabelButton();
		leftBubble.setImageIds(2593, 3268);
		rightBubble = new LabelButton();
		rightBubble.setImageIds(2593, 3268);
	}

	@Override
	public void onPress(Widget widget, TouchEvent touchevent) {
		if (leftBubble == widget || rightBubble == widget) {
			setShown(false);
		}
	}

	@Override
	protected void drawSelf(Graphics GR, int i, int j, int k) {
		super.drawSelf(GR, i, j, k);
		Sprite sprite = ResourceStore.loadSlot(3066);
		// Slot 3066 is centered horizontally, 4 px below the title label; titleLabel is created
		// only in onShow, so drawing relies on onShow having run.
		if (sprite != null) {
			sprite.drawAligned(
					GR,
					(getWidth() - sprite.getSourceWidth()) / 2 + i,
					titleLabel.getY() + j + titleLabel.getHeight() + 4,
					0);
		}
	}

	public void setMessage(String message) {
		if (enabled) {
			hide();
		}
		title = "温馨提示";
		// A leading '<' marks markup, which onShow lays out with setMarkupAligned instead of
		// layoutText; an empty message throws StringIndexOutOfBoundsException here.
		if (message.charAt(0) == '<') {
			warning = true;
		} else {
			warning = false;
		}
		this.message = message;
		setShown(true);
	}

	public void setContent(String title, String msg,boolean warning,boolean flag) {
		if (enabled) {
			hide();
		}
		this.title = title;
		message = msg;
		this.warning = warning;
		setShown(true);
	}

	public void addLeftMessage(String msg, PointerListener listener) {
		if (enabled) {
			hide();
		}
		leftCount++;
		leftBubble.setText(msg);
		// The listeners are replaced rather than added to: the caller's listener is registered
		// first, then this dialog, so onPress can hide it.
		leftBubble.clearInputListeners();
		leftBubble.addInputListener(listener);
		leftBubble.addInputListener(this);
	}

	public void addRightMessage(String msg, PointerListener listener) {
		if (enabled) {
			hide();
		}
		rightCount++;
		rightBubble.setText(msg);
		rightBubble.clearInputListeners();
		rightBubble.addInputListener(listener);
		rightBubble.addInputListener(this);
	}

	@Override
	public void onShow() {
		int i = 10;
		touchBlocking = true;
		if (titleLabel == null) {
			titleLabel = new TextPart();
		}
		if (messageView == null) {
			messageView = new RichText();
		}
		if (title != null) {
			titleLabel.setText(title);
			if (warning) {
				messageView.setMarkupAligned(TextMetrics.getDefault(), message, 380, 0);
			} else {
				messageView.layoutText(TextMetrics.getDefault(), message, 380, 0);
			}
			// Width is 50 plus the wider of title and message, raised to at least 380 by setSize;
			// a 200-wide message gives 250, stored as 380. Height is 30 plus both heights.
			setSize(10 + 40 + Math.max(titleLabel.getWidth(),
					messageView.getContentWidth()), 30 + titleLabel.getHeight()
					+ messageView.getContentHeight());
			titleLabel.setPosition((width - titleLabel.getWidth()) / 2, 10);
			// The message starts 25 px below the title's height, which is 15 px under the title
			// because the title sits at y 10.
			messageView.setPosition((width - messageView.getContentWidth()) / 2,
					titleLabel.getHeight() + 15 + 10);
			addChild(titleLabel);
			addChild(messageView);
		} else {
			if (warning) {
				messageView.setMarkupAligned(TextMetrics.getDefault(), message, 380, 0);
			} else {
				messageView.layoutText(TextMetrics.getDefault(), message, 380, 0);
			}
			setSize(
					i + 40 + messageView.getContentWidth(),
					30 + messageView.getContentHeight());
			messageView.setPosition((width - messageView.getContentWidth()) / 2, 0 + (i + 5));
			addChild(messageView);
		}
		if (leftCount > 0) {
			addChild(leftBubble);
			if (rightCount > 0) {
				addChild(rightBubble);
				// With both bubbles, the width is the larger of the current width and both bubble
				// widths plus 30, never below 380, and the height grows by one bubble height plus
				// 30. Example: two 100-wide bubbles in a 380 box put the left one at x 60 and the
				// right one at x 220, with their bottoms 20 px above the box's bottom edge.
				i = 10 + (leftBubble.getWidth() + rightBubble.getWidth()
						+ 10 + 10);
				i = Math.max(width, i);
				i = i < 380 ? 380 : i;
				setSize(i, height + leftBubble.getHeight() + 30);
				leftBubble.setPosition(width / 2 - leftBubble.getWidth() - 30,
						height - 20 - leftBubble.getHeight());
				rightBubble.setPosition(width / 2 + 30,
						height - 20 - leftBubble.getHeight());
			} else {
				i = Math.max(leftBubble.getWidth() + 20, width);
				i = Math.max(width, i);
				i = i < 380 ? 380 : i;
				setSize(i, height + leftBubble.getHeight() + 30);
				leftBubble.setPosition((width - leftBubble.getWidth()) / 2,
						height - 20 - leftBubble.getHeight());
			}
		} else if (rightCount > 0) {
			addChild(rightBubble);
			i = Math.max(rightBubble.getWidth() + 20, width);
			i = i < 380 ? 380 : i;
			setSize(i, height + rightBubble.getHeight() + 30);
			rightBubble.setPosition((width - rightBubble.getWidth()) / 2,
					height - 20 - rightBubble.getHeight());
		}
		center();
	}

	@Override
	public void setSize(int i, int j) {
		// Every size change keeps the width at 380 or more, so 300 becomes 380; the height passes
		// through unchanged.
		super.setSize(i < 380 ? 380 : i, j);
	}

	@Override
	public void hide() {
		super.hide();
		if (leftCount > 0) {
			leftCount--;
		}
		if (rightCount > 0) {
			rightCount--;
		}
		warning = false;
		enabled = false;
	}

	public PartButton getLeftBubble() {
		return leftBubble;
	}
}
