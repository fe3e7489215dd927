/*
 * Maps integer types 0 to 6 to Colors values; any other type yields the Colors.WHITE fallback
 * instead of null.
 */
package com.a.net.handler;

import com.cyvolia.color.Colors;
import com.cyvolia.util.collect.IntHashMap;

final class IconLookup extends IntHashMap {
	
	private final Integer fallbackIcon;
	
	IconLookup() {
		this.put(1, Integer.valueOf(Colors.BLUE));
		this.put(3, Integer.valueOf(Colors.YELLOW));
		this.put(6, Integer.valueOf(Colors.GRAY));
		this.put(0, Integer.valueOf(Colors.GREEN));
		this.put(4, Integer.valueOf(Colors.TEAL));
		this.put(2, Integer.valueOf(Colors.PINK));
		this.put(5, Integer.valueOf(Colors.WHITE));
		fallbackIcon = new Integer(Colors.WHITE);
	}

	public Integer indexFor(int type) {
		Integer iconId = (Integer) super.get(type);
		if (iconId == null) {
			iconId = fallbackIcon;
		}
		return iconId;
	}
	
	@Override
	public Object get(int type) {
		return indexFor(type);
	}
}
