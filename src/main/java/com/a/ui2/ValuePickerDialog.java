/*
 * Dialog that lists one LabelButton per integer value in a vertical scroll grid. Pressing a button
 * stores that button's value and notifies every registered listener in order. Listeners then read
 * the value back through getSelectedValue. hide is overridden empty, so calls to it leave the
 * dialog on screen.
 */
package com.a.ui2;

import com.a.quiz.BaseDialog;
import com.a.ui.LabelButton;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

import java.util.ArrayList;

class ValuePickerDialog extends BaseDialog {
	private GridScrollPanel listPanel;
	public final ArrayList<SelectionListener> listeners;
	private LabelButton[] items;
	private int selectedValue;
	private TextPart title = new TextPart("");
	private final int[] values;

	public ValuePickerDialog(int[] values) {
		this.listPanel = new GridScrollPanel();
		this.listeners = new ArrayList<SelectionListener>();
		this.values = values;

		setSize(300, 200);

		addChild(this.title);
		// The title is centred in the 300-wide dialog using its width at construction time.
		this.title.setPosition((this.width - this.title.getWidth()) / 2, 5);
		this.items = new LabelButton[values.length];
		this.listPanel.setSize(270, 150);
		this.listPanel.setPosition(40, 60);

		for (int i = 0; i < this.items.length; ++i) {
			LabelButton label = new LabelButton(String.valueOf(values[i]));
			this.items[i] = label;
			label.setImageIds(3704, 2142);
			this.listPanel.addChild(label);
		}

		this.listPanel.setLayoutMode(1);
		this.listPanel.layoutItems(32767, 2, 50, 30);
		addChild(this.listPanel);
	}

	@Override
	public void onPress(Widget source, TouchEvent event) {
		for (int i = 0; i < this.items.length; i++)
		{
            // Buttons are matched by identity, and the loop stops at the first match, so presses
            // on any other widget change nothing.
            if (this.items[i] == source)
            {
                // The value is stored before the listeners run, so each listener sees the new
                // selection.
                selectedValue = this.values[i];
                for (int j = 0; j < this.listeners.size(); j++) {
                    listeners.get(j).onSelected(this);
                }
                break;
            }
        }

	}

	@Override
	public void onShow() {
		super.onShow();
		center();
	}

	public int getSelectedValue() {
		return selectedValue;
	}

	@Override
	public void hide() {
	}
}
