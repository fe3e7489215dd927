/*
 * Plain data holder for text, level and amount fields, tied to a TaskPage, with room for five
 * IconLabel slots that start as null.
 */
package com.galvilin.reward;

class EnhanceInfo {

	byte type;

	String nameText;
	String titleText;
	String detailText;
	String extraText;

	int level;
	String text1;
	String text2;
	String text3;
	String text4;
	String text5;
	String text6;

	int amount;

	final TaskPage host;
	IconLabel[] slots;

	EnhanceInfo(TaskPage host_) {
		host = host_;
		slots = new IconLabel[5];
	}

}
