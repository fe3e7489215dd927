/*
 * Holds a type byte and an ItemPosition array, with a reflective toString.
 */
package com.a.item;

import com.a.ui.CommonUtils;

class ItemInfo {
	byte type;
	ItemPosition[] entries;

	@Override
	public String toString() {
		return CommonUtils.reflectToString(this, false);
	}
}
