/*
 * Walks the map's entries and returns each entry itself as a KeyValue.
 */
package com.cyvolia.util.collect;

final class IntHashMapEntryIterator extends IntHashMapIterator {
	final IntHashMap map;
	
	IntHashMapEntryIterator(IntHashMap map) {
		super(map);
		this.map = map;
	}
	
	public KeyValue nextEntry() {
		return nextNode();
	}
	
    @Override
    public Object next() {
    	return nextEntry();
    }
    
}
