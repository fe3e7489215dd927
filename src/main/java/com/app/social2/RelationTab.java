/*
 * Pairs a relation type byte with its caption button. setType sets the icons and gives types 1, 2
 * and 3 the first, third and second names; any other type keeps the previous caption.
 */
package com.app.social2;

import com.a.ui.CaptionButton;
import com.cyvolia.part.PartButton;

/**
 * 选项卡 好友，师徒，黑名单
 */
public class RelationTab {

	private static final String[] tabNames = {"好友", 
		"师徒",
		"黑名单"};
	byte type;
	CaptionButton label = new CaptionButton();

	public byte getType() {

		return type;
	}

	public void setType(byte type) {
		this.type = type;

		label.setIconIds(3584, 2824);

		switch (type) {
		case 1:
			label.setCaption(tabNames[0]);
			break;
		case 2:
			label.setCaption(tabNames[2]);
			break;
		case 3:
			label.setCaption(tabNames[1]);
			break;

		}
	}

	public PartButton getLabel() {

		return label;
	}

}
