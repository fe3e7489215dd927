/*
 * Enumerates IntLinkedMap entries from oldest to newest by following after links from the header
 * until it comes back to it. It records modCount when created. nextEntry throws
 * ConcurrentModificationException once the map has changed, including by a get that moves an entry
 * in access order.
 */
package com.cyvolia.util.collect;

import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.NoSuchElementException;

class IntLinkedMapIterator<V> implements Enumeration {
	final IntLinkedMap map;
	
	IntLinkedMapEntry<V> header;
	IntLinkedMapEntry<V> next;
	IntLinkedMapEntry<V> lastReturned;
	int expectedModCount;
	
	public IntLinkedMapIterator(IntLinkedMap map, IntLinkedMapEntry header) {
		this.map = map;
		this.header = null;
		next = null;
		lastReturned = null;
	    this.expectedModCount = map.modCount;
		
		this.header = header;
		this.next   = header.after;
	}
	

	public IntLinkedMapEntry<V> nextEntry() {
		if (map.modCount != expectedModCount) {
			throw new ConcurrentModificationException();
		}
		IntLinkedMapEntry<V> entry = this.next;
		if (entry == header) {
			throw new NoSuchElementException();
		}
		this.next   = entry.after;
		this.lastReturned = entry;
		return   entry;
	}
	
	@Override
	public boolean hasMoreElements() {
		return this.next != this.header;
	}
	@Override
	public Object nextElement() {
		return nextEntry();
	}
}
