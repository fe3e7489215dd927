package com.app;

import com.a.quiz.BaseDialog;
import com.a.ui.LabelButton;
import com.cyvolia.part.TextPart;
import com.cyvolia.scene.event.PointerListener;

/**
 * Pop-up menu: a title over a column of label buttons, one per label. items[i] is the button of
 * labels[i]; each press goes to the listener given to show. The Action set by setListener is told
 * when the menu closes.
 */
public class MenuDialog extends BaseDialog {
	protected LabelButton[] items = new LabelButton[0];
	private final TextPart title = new TextPart("");
	private Action action;

	public void setListener(Action action) {
		this.action = action;
	}

	/**
	 * Rebuilds the buttons from labels and opens the menu in the middle of the screen.
	 */
	public void show(String titleText, String[] labels, PointerListener listener) {
		removeAllChildren();
		title.setText(titleText == null ? "" : titleText);
		title.setVisible(true);
		addChild(title);
		int w = title.getWidth();
		int y = title.getHeight() + 15;
		items = new LabelButton[labels.length];
		for (int i = 0; i < labels.length; i++) {
			LabelButton item = new LabelButton();
			item.setImageIds(3704, 2142);
			item.setText(labels[i]);
			item.setPosition(20, y);
			item.addInputListener(listener);
			addChild(item);
			items[i] = item;
			y += item.getHeight() + 5;
			w = Math.max(w, item.getWidth());
		}
		setSize(w + 40, y + 15);
		title.setPosition((width - title.getWidth()) / 2, 10);
		for (int i = 0; i < items.length; i++) {
			items[i].setPosition((width - items[i].getWidth()) / 2, items[i].getY());
		}
		setVisible(true);
		showCentered();
	}

	public void close() {
		setShown(false);
	}

	@Override
	public void hide() {
		super.hide();
		if (action != null) {
			action.onConfirm();
		}
	}
}
