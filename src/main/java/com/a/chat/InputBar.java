/*
 * Single-line input box whose content lives in an inner rich-text group. It draws a rounded frame,
 * the content clipped and centred vertically, and a blinking caret after the content. Child
 * queries are forwarded to the inner group. The length count adds each text part's characters plus
 * a fixed 6 for every other child.
 */
package com.a.chat;

import com.cyvolia.host.Graphics;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

class InputBar extends ShellWidget {

	/**
	 * Holds all typed content; getChild and getChildCount read from this group, not from this
	 * widget.
	 */
	final ListGroup list = new ListGroup(-1);

	public InputBar() {
		list.setSize(0, 0);
	}

	public void setContent(String text) {
		list.addPlainText(text);
	}

	public int getTextLength() {
		int length = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			Widget w = list.getChild(i);
			if (w instanceof TextPart) {
				length += ((TextPart) w).getText().length();
			} else {
				// A non-text child counts as 6, so a text part "hi" followed by one other child
				// gives a length of 8.
				length += 6;
			}
		}
		return length;
	}

	@Override
	public void render(Graphics canvas, int x, int y, int ticks) {
		canvas.setDrawColor(0);
		canvas.fillRoundRect(x, y, this.width, this.height, 10, 10);
		canvas.setDrawColor(8216921);
		canvas.strokeRoundRect(x, y, this.width, this.height, 10, 10);
		// A negative value is how far the content overflows the box. For example, width 100 and
		// content width 120 give -25, so the content is drawn at x-25 and its right end sits 5 px
		// inside the frame.
		int centerOffset = (this.width - this.list.getWidth()) - 5;
		canvas.clipRect(x, y, this.width,
				this.height);
		canvas.setAlpha(255);
		list.render(canvas, centerOffset >= 0 ? x + 5 : x + centerOffset, y + (this.height - this.list.getHeight()) / 2, ticks);
		list.updateState(ticks);
		canvas.restoreClip();
		// blinking caret
		if (ticks % 10 > 4) {
			// centerOffset is reused as the caret's x offset: just after the content, or 5 px from
			// the right edge when the content overflows.
			if (centerOffset >= 0) {
				centerOffset = list.getWidth() + 5;
			} else {
				centerOffset = width - 5;
			}

			canvas.setDrawColor(-1);
			canvas.fillRect(x + centerOffset,
					y + 5, 2,
					this.height - 10);
		}
	}

	public String getText() {
		StringBuilder text = new StringBuilder(64);
		// Only text parts contribute, so non-text children are left out here but still counted by
		// getTextLength.
		for (int i = 0; i < list.getChildCount(); i++) {
			Widget w = list.getChild(i);
			if (w instanceof TextPart) {
				text.append(((TextPart) w).getText());
			}
		}
		return text.toString();
	}

	@Override
	public Widget getChild(int index) {
		return list.getChild(index);
	}

	@Override
	public int getChildCount() {
		return list.getChildCount();
	}
}
