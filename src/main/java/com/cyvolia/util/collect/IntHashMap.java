/*
 * Maps int keys to values in a power-of-two array of chained buckets, without boxing the keys.
 * indexFor mixes the key bits and masks them. put prepends new entries to a chain and doubles the
 * table through resize once size passes resizeThreshold, while get and remove each walk one chain.
 * The iterator classes read buckets and size directly to walk every entry.
 */
package com.cyvolia.util.collect;

import java.util.Iterator;

public class IntHashMap<V> {
    private int mask;
    private final float loadFactor;
    private int resizeThreshold;
    int size;
    IntHashMapEntry[] buckets;
    
    public IntHashMap() {
    	buckets = new IntHashMapEntry[16];
    	loadFactor = 0.75f;
    	resizeThreshold = (int)(buckets.length * loadFactor);
    	mask = buckets.length - 1;
    	
    }
    
    public IntHashMap(int capacity) {
    	this(capacity, 0.75f);
    }
    /**
     * The capacity is rounded up to a power of two so that mask works as a modulo: 10 becomes 16
     * and 0 becomes 1; with factor 0.75, a table of 16 gets threshold 12.
     */
    public IntHashMap(int capacity, float initLoadFactor) {
    	if (capacity < 0) {
    		throw new IllegalArgumentException("Illegal initial capacity: " + capacity);
    	}    	
    	if (initLoadFactor > 1.f || initLoadFactor <= 0.f) {
    		throw new IllegalArgumentException("Illegal facotr:" + initLoadFactor); 
    	}
    	
    	int baseCapacity = 1;
    	while (baseCapacity < capacity) {
    		baseCapacity <<= 1;
    	}
    	
    	buckets = new IntHashMapEntry[baseCapacity];
    	mask = buckets.length - 1;
    	loadFactor = initLoadFactor;
    	resizeThreshold = (int)(buckets.length * loadFactor);
    	
    }
    
	private int indexFor(int key) {
		// spread the higher bits of the key before masking
		int hash = key >>> 20 ^ key >>> 12; 
		hash ^= key;
		
		hash ^= hash >>> 7 ^ hash >>> 4;
		// Without the mixing, keys that differ only above the mask bits, such as 16 and 32 in a
		// table of 16, would share bucket 0; with it, 16 lands in bucket 1 and 32 in bucket 2.
		return hash & mask;
	}
	private void resize() {
	    int newLength = buckets.length <<  1;
	    IntHashMapEntry[] newTable = new IntHashMapEntry[newLength];
	    // mask is updated before rehashing because indexFor reads it; each entry is prepended to
	    // its new chain, so order within a bucket can reverse.
	    mask = newLength - 1;
	    
	    int h;
	    for (int j=buckets.length-1; j>=0; j--) {
	    	IntHashMapEntry entry = buckets[j]; 
	        if (entry != null) {
	            while (entry != null) {
	                IntHashMapEntry next = entry.next;
	                h = indexFor(entry.key);
	                entry.next = newTable[h];
	                newTable[h] = entry;
	                entry = next;
	            }
	        }
	    }
	    buckets = newTable;
	    resizeThreshold = (int)(newLength * loadFactor);
	}

	public V put(int k, V v) {
		V oldValue;
		int j = indexFor(k);
		IntHashMapEntry cur = buckets[j];
	    for (; cur != null; cur = cur.next) {
	        if (cur.key == k) {
	            oldValue = (V)cur.value;
	            cur.value = v;
	            return oldValue;
	        }
	    }
	    buckets[j] = new IntHashMapEntry(k, v, buckets[j]);
		// The size before the increment is compared, so with threshold 12 the table doubles when
		// the thirteenth entry is added.
		if (size++ >= resizeThreshold) {
			resize();
		}
		
		return null;
	}
	
	/**
	 * Empties every bucket but keeps the table at its current length.
	 */
	public void clear() {
		IntHashMapEntry[] tab = buckets;
		for (int i=0; i<tab.length; i++) {
			tab[i] = null;
		}
		size = 0;
	}
	public V get(int k) {
		int j = indexFor(k);
		IntHashMapEntry cur = buckets[j];
	    for (IntHashMapEntry entry = cur; entry != null; entry = entry.next) {
	        if (entry.key == k) {
	        	return (V)entry.value;
	        }
	    }
	    
		return null;
	}
	public Iterator<V> iterator() {
		return new IntHashMapValueIterator(this);
	}
	public V remove(int key) {
		IntHashMapEntry e;
		int j = indexFor(key);
		if ((e = buckets[j]) == null) {
			return null;
		}
		// The chain head is handled apart because it is unlinked from the bucket array rather than
		// from a previous entry.
		if (e.key == key) {
			buckets[j] = e.next;
			size--;
			return (V) e.value;
		}
		while (true) {
			IntHashMapEntry next = e.next;
			if (next == null) {
				return null;
			}
			if (next.key == key) {
				e.next = next.next;
				size--;
				return (V) next.value;
			}
			e = next;
		}
	}
	public Iterator<KeyValue<V>> entryIterator() {
		return new IntHashMapEntryIterator(this);
	}
	@Override
	public String toString() {
		Iterator<KeyValue<V>> iterator;
		iterator = entryIterator();
		if (!iterator.hasNext()) {
			return "{}";
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		for (;;) {
			KeyValue<V> e = iterator.next();
			int key   = e.getKey();
			Object value = e.getValue();
			sb.append(key);
			sb.append('=');
			// Guards against a map holding itself, which would otherwise recurse without end.
			if (value == this) {
				value = "(this Map)";
			}
			sb.append(value);
			if (!iterator.hasNext()) {
				sb.append('}');
				break;
			}
			sb.append(',').append(' ');
		}
		return sb.toString();
	}
}
