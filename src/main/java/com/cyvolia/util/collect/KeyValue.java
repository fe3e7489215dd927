/*
 * Exposes an int key and its value for entry iteration.
 */
package com.cyvolia.util.collect;

public interface KeyValue<T> {
	public abstract int getKey();
	public abstract T getValue();
}
