/*
 * Extends ItemSlotData with a grade; clearState zeros it along with the inherited count and total.
 */
package com.a.item;

import com.a.ui.CommonUtils;

class SlotState extends ItemSlotData {
	byte grade;

	public void clearState() {
		count = 0;
		total = 0;
		grade = 0;
	}

	@Override
	public String toString() {
		return CommonUtils.reflectToString(this, true);
	}
}
