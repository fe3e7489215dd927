package com.cyvolia.util.collect;

/**
 * Bucket entry of IntHashMap; next chains the entries of one bucket.
 */
class IntHashMapEntry<V> implements KeyValue<V> {
	final int key;
	V value;
	IntHashMapEntry<V> next;

	IntHashMapEntry(int key, V value, IntHashMapEntry<V> next) {
		this.key = key;
		this.value = value;
		this.next = next;
	}

	@Override
	public int getKey() {
		return key;
	}

	@Override
	public V getValue() {
		return value;
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
