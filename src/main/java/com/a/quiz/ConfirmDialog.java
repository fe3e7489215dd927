/*
 * A yes/no message dialog that reports confirm, cancel and close to a ConfirmListener. It can also
 * show a "don't remind again" checkbox that makes later showConfirm calls confirm at once without
 * showing the dialog. showConfirm installs the two bubbles, the content and the listener. onShow
 * lays out the checkbox below the message when the reminder is enabled. onPress routes presses,
 * and setEnabled(false) reports onClose before disabling.
 */
package com.a.quiz;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

public class ConfirmDialog extends MessageDialog {
	private ConfirmListener listener;

	public ConfirmDialog() {
		this(true);
	}

	/**
	 * When canNotAsk is false, onShow clears the checkbox, so a selection can never carry over and
	 * skip the dialog.
	 */
	public ConfirmDialog(boolean canNotAsk) {
		this.showReminder = canNotAsk;
	}

	private SpriteWidget checkBox = new SpriteWidget();

	TextPart reminderLabel = new TextPart("以后不再提醒");
	private final boolean showReminder;

	@Override
	public void onPress(Widget button, TouchEvent e) {
		if (button == checkBox) {
			checkBox.setSelected( (checkBox.isSelected() == false) );
		} else if (button == leftBubble) {
			if (this.listener != null) {
				this.listener.onConfirm(this);
			}
			super.setEnabled(false);
		} else if (button == rightBubble) {
			// Cancelling clears the checkbox, so pressing "no" never turns on automatic
			// confirmation for later calls.
			checkBox.setSelected(false);
			if (this.listener != null) {
				this.listener.onCancel(this);
			}
			super.setEnabled(false);
		}
	}

	// When "don't remind again" is checked, the dialog is skipped and confirmed at once
	public void showConfirm(String hints, String contents, ConfirmListener
			receiver) {
		if (!checkBox.isSelected()) {
			addLeftMessage("是", this);
			addRightMessage("否", this);
			// Content starting with '<' passes true as the third argument. contents must be
			// non-empty, because charAt(0) throws on an empty string.
			setContent(hints, contents, contents.charAt(0) == '<', true);
			// The listener is stored only on the visible path; an automatic confirm leaves the
			// previously stored listener in place.
			this.listener = receiver;
		} else if (receiver != null) {
			receiver.onConfirm(this);
		}
	}

	@Override
	public void onShow() {
		super.onShow();
		checkBox.setOverlaySpriteId(3035);
		checkBox.setSprite(2409, SpriteWidget.STATE_HOVER);

		if (this.showReminder) {
			// The label sits 5 px right of the checkbox sprite, and the checkbox is widened by the
			// label width plus that gap.
			reminderLabel.setPosition(checkBox.getWidth() + 5, 0);
			checkBox.setLabelAligned(reminderLabel, 8);
			checkBox.setSize(checkBox.getWidth() + reminderLabel.getWidth()
					+ 5, checkBox.getHeight());

			// The checkbox row is centred horizontally 10 px below the message area, and the
			// dialog grows 60 px taller to hold it.
			checkBox.setPosition( (width - checkBox.getWidth()) /2, height+10);

			addChild(checkBox);
			setSize(width, height + 60);
		} else {
			checkBox.setSelected(false);
		}
		center();
	}

	@Override public void setEnabled(boolean enabled) {
		if (enabled == false) {
			if (listener != null) {
				listener.onClose(this);
			}
			super.setEnabled(false);
		} else
			super.setEnabled(true);
	}

	public boolean isChecked() {
		return checkBox.isSelected();
	}
}
