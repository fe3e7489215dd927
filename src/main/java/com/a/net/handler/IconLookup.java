package com.a.net.handler;

import com.cyvolia.config.style.Grades;
import com.cyvolia.util.collect.IntHashMap;

final class IconLookup extends IntHashMap {
	
	private final Integer fallbackIcon;
	
	/**
	 * Types 0 to 6 map to their grade icons.
	 */
	IconLookup() {
		this.put(1, Integer.valueOf(Grades.GRADE_1));
		this.put(3, Integer.valueOf(Grades.GRADE_3));
		this.put(6, Integer.valueOf(Grades.GRADE_6));
		this.put(0, Integer.valueOf(Grades.GRADE_0));
		this.put(4, Integer.valueOf(Grades.GRADE_4));
		this.put(2, Integer.valueOf(Grades.GRADE_2));
		this.put(5, Integer.valueOf(Grades.GRADE_5));
		// Any type not in the table falls back to the same icon as type 5.
		fallbackIcon = new Integer(Grades.GRADE_5);
	}

	public Integer indexFor(int type) {
		Integer iconId = (Integer) super.get(type);
		if (iconId == null) {
			iconId = fallbackIcon;
		}
		return iconId;
	}
	
	/**
	 * Overridden so lookups through the base map type also get the fallback.
	 */
	@Override
	public Object get(int type) {
		return indexFor(type);
	}
}
