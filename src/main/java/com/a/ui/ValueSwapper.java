package com.a.ui;

/**
 * Exchanges a stored value for a new one and returns the value held before; ListHolder implements
 * it for lists.
 */
public interface ValueSwapper<Cache> {
	Cache swap(Cache value);
}
