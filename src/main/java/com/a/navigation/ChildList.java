/*
 * Holds a list of child widgets and passes visibility changes down to each of them before setting
 * its own; it draws nothing itself, and init and resetSize do nothing.
 */
package com.a.navigation;

import com.app.ui.widget.Widget;

import java.util.ArrayList;

public class ChildList extends Widget {

	public final ArrayList<Widget> items;

	public ChildList(int cap) {
		items = new ArrayList<>(cap);
	}

	public void init() {
	}

	@Override
	public void setVisible(boolean v) {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setVisible(v);
		}
		super.setVisible(v);
	}

	@Override
	public void resetSize() {
	}

	public void clearItems() {
		items.clear();
	}
}
