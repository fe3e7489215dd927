/*
 * Difficulty button labelled with its level name; DungeonPanel fills unlocked, starCount and index
 * from server data and reads them on taps and while drawing.
 */
package com.app.idle;

import com.a.ui.LabelButton;

class DungeonButton extends LabelButton {

	public DungeonButton(DungeonPanel parent, String name) {
		super();
		owner = parent;
		levelName = name;
		setImageIds(4523, 5104);
		setText(name);
		setTextFull(name, 0, 0x00FFFFFF, 0, 0x00ff0000);
	}

	public void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
	}

	boolean unlocked;
	final DungeonPanel owner;
	private String levelName;
	int starCount;
	int index = 0;

}
