/*
 * Maps ids 1 to 3 to rank names and returns an empty string for any other id, through get as well.
 */
package com.a.net.handler;

import com.cyvolia.util.collect.IntHashMap;

final class RankNames extends IntHashMap {
	
	RankNames() {
		this.put(1, "前军");
		this.put(2, "中军");
		this.put(3, "后军");
	}
	
	public String indexFor(int id) {
		String name = (String) super.get(id);
		if (name == null) name = "";
		return name;
	}
	
	@Override
	public Object get(int id) {
		return indexFor(id);
	}
}
