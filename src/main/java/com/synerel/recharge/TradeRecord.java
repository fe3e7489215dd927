/*
 * Holds a type, id, time, RecordDetail and text, with toString delegated to
 * CommonUtils.reflectToString.
 */
package com.synerel.recharge;

import com.a.ui.CommonUtils;

class TradeRecord {
	byte type2;
	long id3;
	long time;
	RecordDetail detail;
	String text= "";

	@Override
	public String toString() {
		return CommonUtils.reflectToString(this, false);
	}
}
