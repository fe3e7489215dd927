/*
 * Walks the map's entries like its parent but returns only each value.
 */
package com.cyvolia.util.collect;

final class IntHashMapValueIterator extends IntHashMapIterator {
	final IntHashMap map;
	IntHashMapValueIterator(IntHashMap map) {
		super(map);
		this.map = map;
	}
	
    @Override
    public Object next() { return nextNode().value; }
}
