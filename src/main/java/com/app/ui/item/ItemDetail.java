/*
 * A caption button in mode 2 that carries an ItemData record, which stays null until setData is
 * called.
 */
package com.app.ui.item;

import com.a.ui.CaptionButton;

public class ItemDetail extends CaptionButton {
	private ItemData data = null;
	public ItemDetail() {
		super();
		this.mode = 2;
	}
	
	public void setData(ItemData html) {
		data =html;
	}
	
	public ItemData getItemData() {
		return data;
	}
}
