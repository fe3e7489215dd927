package com.a.reward;

import com.a.ui.CommonUtils;

/**
 * Detail stats of one general, filled field by field from a server reply. The speed, stars and
 * loyalty values are thousandths, so 1500 shows as 1.5.
 */
class GeneralStats {
	
	/** Common: rarity of the general */
	byte rarity;
	
	/** Common: power */
	int power;
	
	/** Common: Attack speed */
	short attackSpeed;
	
	/** Common: Defense value */
	int defense;
	
	/** Common: Defend speed */
	short defenseSpeed;
	
	/** Common: Evasion */
	int evasion;
	
	/** Common: Stars/Grade */
	short stars;
	
	/** Common: Morale */
	int morale;
	
	/** Common: Loyalty */
	short loyalty;
	
	/** Common: Attributes */
	Attribute[] attributes;
	
	/** Common: Skills */
	String skill;
	
	/** Common: a name or a nickname */
	String name;
	
	/** Common: a title */
	String title;
	
	/** Common: a tag or a label */
	String tag;
	
	/** Common: the portrait text */
	String portrait;
	
	/** Common: a biography or a legend */
	String biography;
	
	
	{
		// Every string except skill starts empty. Skill and attributes stay null until a reply
		// fills them.
		name = title = "";
		tag = "";
		portrait = "";
		biography = "";
	}
	
	
	@Override
	public String toString() {
		return CommonUtils.reflectToString(this, false);
	}	//toString()
}
