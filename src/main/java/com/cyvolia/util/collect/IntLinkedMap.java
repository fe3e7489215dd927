/*
 * Maps int keys to values with chained buckets and also threads every entry into a circular doubly
 * linked list around the header sentinel. That list keeps insertion order, or access order when
 * accessOrder is set. put appends new entries at the tail; in access order, get and put also move
 * a found entry to the tail. Subclasses can override removeEldestEntry to evict the head on each
 * insertion and onEntryRemoved to observe removals. modCount lets IntLinkedMapIterator fail when
 * the map changes during a walk.
 */
package com.cyvolia.util.collect;

import java.util.Enumeration;

public class IntLinkedMap<V> {
	transient int modCount;
	private final boolean accessOrder;
	transient IntLinkedMapEntry<V>[] table;
	transient int mask;
	private transient int threshold;
	transient int size;
	transient IntLinkedMapEntry<V> header;
	
	public IntLinkedMap() {
		this(16, false);
	}
	
	public IntLinkedMap(int initialCapacity, boolean accessOrder) {
		if (initialCapacity <= 0) {
			throw new IllegalArgumentException("Capacity: " + initialCapacity);
		}
		this.accessOrder = accessOrder;
	
		int tableCapacity;
		// Capacities below 4 become 4 and others round up to a power of two, capped at 1 << 30;
		// threshold is three quarters of the capacity, 12 for 16.
		if (initialCapacity < 4) {
			tableCapacity = 4;
		} else if (initialCapacity <= (1 << 30)) {
			tableCapacity = capacityFor(initialCapacity);
		} else {
			tableCapacity = 1 << 30;
		}
		
		table = new IntLinkedMapEntry[tableCapacity];
		threshold = (tableCapacity >> 1) + (tableCapacity >> 2);
		mask = table.length - 1;
		header = new IntLinkedMapEntry<V>();
	}

	/**
	 * Unlinks the entry and reinserts it just before the header, making it the newest; modCount
	 * rises, so an iterator created before a get in access order fails.
	 */
	private void moveToEnd(IntLinkedMapEntry<V> e) {
	    e.before.after = e.after;
	    e.after.before = e.before;
	    IntLinkedMapEntry<V> last = header.before;
	    e.after = header;
	    e.before = last;
	    header.before = last.after = e;
	    modCount++;
	}
	
	private void resize() {
		IntLinkedMapEntry<V>[] oldTable = table;
		int oldCapacity = oldTable.length;
		// At the cap the table stays as it is and chains simply grow longer.
		if (oldCapacity == (1 << 30)) {
			return;
		}
		int newCapacity = oldCapacity << 1;
		IntLinkedMapEntry<V>[] newTable = new IntLinkedMapEntry[newCapacity];
		table = newTable;
		
		threshold = (newCapacity >> 1) + (newCapacity >> 2);
		mask = newCapacity - 1;
		
		int index1, index2;
		for (int h=0; h<oldCapacity; h++) {
			IntLinkedMapEntry<V> current = oldTable[h];
			if (current != null) {
				// split the chain between bucket h and bucket h | oldCapacity
				index1 = current.key & oldCapacity;
				index2 = h | index1;
				newTable[index2] = current;
				IntLinkedMapEntry<V> next = null;
				IntLinkedMapEntry<V> prev = null;
				while ((next = current.next) != null) {
					index2 = next.key & oldCapacity;
					if (index2 != index1) {
						if (prev == null) {
							newTable[h | index2] = next;
						} else {
							prev.next = next;
						}
						index1 = index2;
						prev = current;
					}
					current = next;
				}
				if (prev != null) {
					prev.next = null;
				}
				
			}
		}
	}
	private void unlink(IntLinkedMapEntry<V> e) {
	    e.before.after = e.after;
	    e.after.before = e.before;
	    e.before = null;
	    e.after = null;
	}
	
	/**
	 * Smears the highest set bit of initial - 1 into all lower bits and adds one: 10 gives 9, then
	 * 15, then 16, while 16 itself stays 16.
	 */
	private static int capacityFor(int initial) {
		int n = initial - 1;
	    n |= n >>> 1;
	    n |= n >>> 2;
	    n |= n >>> 4;
	    n |= n >>> 8;
	    n |= n >>> 16;
	    return n + 1;
	}
	
	public Enumeration<IntLinkedMapEntry<V>> entries() {
		return new IntLinkedMapIterator<V>(this, header);
	}
	
	public V remove(int key) {
		IntLinkedMapEntry<V>[] tab = table;
		IntLinkedMapEntry<V> e = null;
		IntLinkedMapEntry<V> p = null;
		// Buckets use the low bits of the key directly, with no mixing of higher bits.
		int index = mask & key;
		e = tab[index];
		while (e != null) {
			if (key == e.key) {
				V oldValue = e.value;
				
				// The hook sees the entry before it is unlinked.
				onEntryRemoved(key, e.value);
				if (p == null) {
					tab[index] = e.next;
				} else {
					p.next = e.next;
				}
				modCount++;
				size--;
				unlink(e);
				
				e.value = null;
				return oldValue;
			}
			
			p = e;
			e = e.next;
		}
		
		return null;
	}
	
	
	public V put(int key, V value) {
		IntLinkedMapEntry<V>[] tab = table;
		IntLinkedMapEntry<V> e = null;
		IntLinkedMapEntry<V> next = null;
	    int index = mask & key;
		e = tab[index];
		while (e != null) {
			next = e.next;
			if (e.key == key) {
				if (accessOrder) {
					moveToEnd(e);
				}
				V oldValue = e.value;
				e.value = value;
				return oldValue;
			}
			e = next;
		}
		
		modCount++;
		// The size before the increment is compared, so with threshold 12 the table grows when the
		// fourteenth entry is added; index is recomputed because mask has changed.
		if (size++ > threshold) {
			resize();
			index = mask & key;
		}
		// Eviction of the oldest entry is checked before the new entry is linked, so the new entry
		// is never the one evicted.
		IntLinkedMapEntry<V> eldest = header.after;
		if (eldest != header &&
			removeEldestEntry(eldest.key, eldest.value)) {
			remove(eldest.key);
		}
		// The new node goes to the head of its bucket chain and into the list between the old tail
		// and the header.
		IntLinkedMapEntry<V> tail = header.before;
		IntLinkedMapEntry<V> node = new IntLinkedMapEntry<V>(
				key, value, table[index], header, tail);
		table[index] = node;
		header.before = tail.after = node;
		return null;
	}
	
	
	public V get(int key) {
		V value = null;
		IntLinkedMapEntry<V> e = table[mask & key];
		while (e != null) {
			if (key == e.key) {
				value = e.value;
				if (accessOrder) {
					moveToEnd(e);
				}
				break;
			}
			e = e.next;
		}
		return value;
	}
	
	/**
	 * Returns false here, so nothing is evicted unless a subclass overrides it.
	 */
	protected boolean removeEldestEntry(int key, V value) {
		return false;
	}
	protected void onEntryRemoved(int key, V value) {
		
	}
	
	@Override
	public String toString() {
		Enumeration<IntLinkedMapEntry<V>> iterator;
		iterator = entries();
		if (!iterator.hasMoreElements()) {
			return "{}";
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		int cc = 0;
		for (;;) {
			IntLinkedMapEntry<V> e = iterator.nextElement();
			V value = e.value;
			sb.append(e.key);
			sb.append('=');
			
			sb.append(value);
			cc++;
			if (!iterator.hasMoreElements()) {
				sb.append('}');
				break;
			}
			sb.append(',').append(' ');
		}
		sb.append(" count=" + cc);
		return sb.toString();
	}
}
