/*
 * Holds one key and value, with next for the bucket chain and before and after for the ordered
 * list; the no-argument form makes the self-linked header with key -1.
 */
package com.cyvolia.util.collect;

class IntLinkedMapEntry<V> {
	final int key;
	V value;
	IntLinkedMapEntry<V> next;
	IntLinkedMapEntry<V> before, after;
	
	IntLinkedMapEntry() {
		key = -1;
		after = before = this;
	}
	
	IntLinkedMapEntry(int key, V value, IntLinkedMapEntry<V> next,
			IntLinkedMapEntry<V> after, IntLinkedMapEntry<V> before) {
		this.value = value;
		this.key = key;
		this.next  = next;
		this.before = before;
		this.after  = after;
	}

	@Override
	public String toString() {
		return "[" + key + "=" + value + "]";
	}
}
