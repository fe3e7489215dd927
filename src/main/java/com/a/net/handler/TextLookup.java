/*
 * Int-keyed string table sized by the given capacity; a missing id yields an empty string instead
 * of null, through get as well.
 */
package com.a.net.handler;

import com.cyvolia.util.collect.IntHashMap;

final class TextLookup extends IntHashMap {
	
	TextLookup(int initialCapacity) {
		super(initialCapacity);
	}
	
	public String indexFor(int id) {
		String text = (String) super.get(id);
		if (text == null) text = "";
		return text; 
	}
	
	@Override
	public Object get(int id) {
		return indexFor(id);
	}
}
