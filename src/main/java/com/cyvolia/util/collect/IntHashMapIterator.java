/*
 * Walks every entry of an IntHashMap bucket by bucket, keeping next ready so that hasNext only
 * checks it for null. index is the next bucket to scan. remove deletes the last returned entry by
 * key through the map.
 */
package com.cyvolia.util.collect;

import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class IntHashMapIterator<E> implements Iterator<E> {
	final IntHashMap map;
	
	IntHashMapEntry next;
	IntHashMapEntry lastReturned;
	private int index;
	
	IntHashMapIterator(IntHashMap map) {
		this.map = map;
		if (map.size > 0) {
			IntHashMapEntry[] t = map.buckets;
			while (index < t.length && (next = t[index++]) == null) {}
		}
	}
	
	final IntHashMapEntry nextNode() {
		IntHashMapEntry entry = next;
		
		if (entry == null) {
			throw new NoSuchElementException();
		}
		
		next = entry.next;
		if (next == null) {
			IntHashMapEntry[] t = map.buckets;
			while (index < t.length && (next = t[index++]) == null) {}
		}
		
		lastReturned = entry;
		return entry;
		
	}
	
	@Override
	public final boolean hasNext() {
		return next != null;
	}
	
	@Override
	public void remove() {
		IntHashMapEntry p = lastReturned;
		if (p == null) {
			throw new IllegalStateException();
		}
		
		// Cleared so that a second remove without a new next call throws.
		lastReturned = null;
		int key = p.key;
		map.remove(key);
	}
}
