/*
 * Holds a value, a title, a kind byte and a note that starts empty.
 */
package com.synerel.recharge;

class RecordDetail {
	int value;
	String title;
	byte kind;
	String note = "";
}
