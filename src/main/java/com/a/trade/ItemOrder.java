/*
 * Sorts RankRecord values with one shared, stateless comparator instance; the raw compare casts
 * both arguments, so any other element type throws ClassCastException.
 */
package com.a.trade;

import java.util.Comparator;

class ItemOrder implements Comparator {
    static final ItemOrder INSTANCE = new ItemOrder();

    private ItemOrder() {
    }

    // camp ascending, then level, rank and bonus descending
    public int compareItems(RankRecord v1, RankRecord v2) {
        if (v1.camp != v2.camp) {
            return v1.camp < v2.camp ? -1 : 1;
        }
        if (v1.level != v2.level) {
            return v1.level > v2.level ? -1 : 1;
        }
        if (v1.sortRank != v2.sortRank) {
            return v1.sortRank > v2.sortRank ? -1 : 1;
        }
        if (v1.bonusValue != v2.bonusValue) {
            return v1.bonusValue > v2.bonusValue ? -1 : 1;
        }
        // Records equal on all four keys return 0 and tie, so their final order depends on the
        // sort used.
        return 0;
    }

    @Override
    public int compare(Object firstObj, Object secondObj) {
        return compareItems((RankRecord) firstObj, (RankRecord) secondObj);
    }
}
