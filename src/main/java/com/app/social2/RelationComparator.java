/*
 * Orders friend rows so online friends come before offline ones, and rows in the same online state
 * by name in natural string order. The raw Comparator entry point casts both arguments to
 * FriendRow and delegates.
 */
package com.app.social2;

import java.util.Comparator;

final class RelationComparator implements Comparator {
	/**
	 * 
	 * @param friendRow1
	 *            好友行
	 * @param friendRow2
	 *            好友行
	 */
	public int compareRelations(FriendRow friendRow1, FriendRow friendRow2) {
		boolean isOnline1 = friendRow1.getFriend().online;
		boolean isOnline2 = friendRow2.getFriend().online;

		if (isOnline1 && !isOnline2) {
			return -1;
		}

		if (!isOnline1 && isOnline2) {
			return 1;
		}

		// Example: two online rows named "b" and "a" give a positive result here, so "a" sorts
		// first.
		int result = friendRow1.getFriend().name.compareTo(friendRow2.getFriend().name);
		if (result != 0) {
			return result;
		}

		if (friendRow1.getFriend().name.equals(friendRow2.getFriend().name)) {
			return 0;
		}

		return -1;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareRelations((FriendRow) o1, (FriendRow) o2);
	}
}
