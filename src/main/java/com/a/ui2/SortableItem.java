/*
 * An item record ordered by rank alone, ascending, so kind, count, level and slot have no effect
 * on sorting.
 */
package com.a.ui2;

final class SortableItem implements Comparable {
	byte					kind;
	byte					rank;
	int						count, level, slot;

	public int compareRank(SortableItem other) {
		return this.rank < other.rank ? -1 : ((this.rank > other.rank) ? 1 : 0);
	}

	@Override
	public int compareTo(Object other) {
		// Any argument that is not a SortableItem makes the cast throw.
		return compareRank((SortableItem) other);
	}
}
