/*
 * Orders daily task rows ascending by sortOrder and returns 0 on ties. The raw Comparator casts
 * both arguments, so it only accepts DailyTaskRow objects.
 */
package com.app.ui.activity;

import java.util.Comparator;

final class DailyTaskComparator implements Comparator {
	final DailyGuidePanel owner;

	DailyTaskComparator(final DailyGuidePanel owner) {
		super();
		this.owner = owner;
	}

	public int compareOrder(final DailyTaskRow lhs, final DailyTaskRow rhs) {
		final int order = lhs.sortOrder;
		return order > rhs.sortOrder ? 1 : order < rhs.sortOrder ? -1 : 0;
	}


	@Override
	public int compare(Object lhs, Object rhs) {
		return compareOrder((com.app.ui.activity.DailyTaskRow) lhs, (com.app.ui.activity.DailyTaskRow) rhs);
	}
}
