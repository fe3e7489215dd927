/*
 * Pairs a rank with a ShopItem array so groups sort by ascending rank.
 */
package com.shop;

class OrderedGroup implements Comparable {
	final int rank;
	final ShopItem[] entries;
	
	public OrderedGroup(int r, ShopItem[] e) {
		this.rank = r;
		this.entries = e;
	}
	
	public int compareRank(OrderedGroup other) {
		// Uses comparisons instead of subtraction, so extreme ranks cannot overflow.
		return (rank < other.rank) ? -1 : (rank > other.rank) ? 1 : 0;
	}

	@Override
	public int compareTo(Object other) {
		return compareRank((OrderedGroup) other);
	}
}
