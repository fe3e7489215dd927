/*
 * Orders SoulData by grade ascending and breaks ties by ordinal ascending; for equal grades,
 * ordinals 4 and 7 compare as -1 and equal ordinals as 0.
 */
package com.a.soul;

import java.util.Comparator;

public class SoulLevelComparator implements Comparator{
	final SoulPanel owner;
	public  SoulLevelComparator(SoulPanel owner){
		this.owner = owner;
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		SoulData s1 = (SoulData)o1;
		SoulData s2 = (SoulData)o2;
		int ret = 0;
		if (s1.grade < s2.grade)
			ret = -1;
		else if (s1.grade == s2.grade)
			ret = 0;
		else
			ret = 1;
		if (ret == 0) {
			if(s1.ordinal >= s2.ordinal)
				ret = s1.ordinal == s2.ordinal ? 0 : 1;
			else
				ret = -1;
		}
		return ret;
	}

}
