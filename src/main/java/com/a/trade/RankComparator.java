/*
 * Orders rank records by these keys in turn: higher level first; at equal level, grades 5 to 7
 * ahead of the rest; among non-special grades, the lower grade first; then higher sortRank, lower
 * camp and higher sortIndex. It returns 0 only when every key ties. Any path that does not set -1
 * or 0 leaves result at 1, which places the first record after the second.
 */
package com.a.trade;

import java.util.Comparator;

class RankComparator implements Comparator {

    /**
     * A single shared instance; the class holds no fields, so callers cannot change its ordering.
     */
    static final RankComparator INSTANCE = new RankComparator();

    public int compareRanks(RankRecord first, RankRecord second) {

        int result = 1;

        short firstLevel = first.level;

        short secondLevel = second.level;

        if (firstLevel > secondLevel) {

            result = -1;

        }

        else if (firstLevel >= secondLevel) {

            // grades 5 to 7 sort ahead of the others
            int firstSpecial;

            if (first.grade >= 5 && first.grade <= 7) {

                firstSpecial = 1;

            }

            else {

                firstSpecial = 0;

            }

            int secondSpecial;

            if (second.grade >= 5 && second.grade <= 7) {

                secondSpecial = 1;

            }

            else {

                secondSpecial = 0;

            }

            if (firstSpecial != 0 && secondSpecial == 0) {

                result = -1;

            }

            else if (firstSpecial != 0 || secondSpecial == 0) {

                // For two non-special grades the lower one wins: grade 2 against grade 4 gives
                // firstLower 1 and a result of -1. When both grades are special, both flags stay 0
                // and the grade is passed over in favour of sortRank.
                int firstLower = first.grade < second.grade && firstSpecial == 0 ? 1 : 0;

                int secondLower = first.grade > second.grade && secondSpecial == 0 ? 1 : 0;

                if (firstLower != 0 && secondLower == 0) {

                    result = -1;

                }

                else if (firstLower != 0 || secondLower == 0) {

                    byte firstSortRank = first.sortRank;

                    byte secondSortRank = second.sortRank;

                    if (firstSortRank > secondSortRank) {

                        result = -1;

                    }

                    else if (firstSortRank >= secondSortRank) {

                        byte firstCamp = first.camp;

                        byte secondCamp = second.camp;

                        // Camp is the only key here where the smaller value sorts first; level,
                        // sortRank and sortIndex all put the larger value ahead.
                        if (firstCamp < secondCamp) {

                            result = -1;

                        }

                        else if (firstCamp <= secondCamp) {

                            short firstSortIndex = first.sortIndex;

                            short secondSortIndex = second.sortIndex;

                            if (firstSortIndex > secondSortIndex) {

                                result = -1;

                            }

                            else if (firstSortIndex >= secondSortIndex) {

                                result = 0;

                            }

                        }

                    }

                }

            }

        }

        return result;

    }

    @Override
    public int compare(Object first, Object second) {

        // Both arguments are cast, so passing anything other than a RankRecord throws
        // ClassCastException.
        return this.compareRanks(((RankRecord) first), ((RankRecord) second));

    }

}
