/*
 * Sorts rank records so that records passing a filter come first. The filter is set through
 * setMinLevel and setMinType. When both records pass, or neither does, the order falls back to the
 * one inherited from RankComparator.
 */
package com.a.trade;

class PriorityRankComparator extends RankComparator {

    short minLevel;

    byte minType;

    /**
     * INSTANCE2 is shared, and its minLevel and minType can be changed. Every caller using it sees
     * the values from the latest setter call.
     */
    static final PriorityRankComparator INSTANCE2 = new PriorityRankComparator();

    private PriorityRankComparator() {

        super();

    }

    @Override
    public int compareRanks(RankRecord first, RankRecord second) {

        int secondQualifies = 0;

        int result = 1;

        int firstSpecial = first.grade >= 5 && first.grade <= 7 ? 1 : 0;

        int secondSpecial = second.grade >= 5 && second.grade <= 7 ? 1 : 0;

        // a record qualifies when it is within the level limit and is not a special grade of another type
        int firstQualifies;

        if (first.grade != this.minType && firstSpecial != 0 || this.minLevel < first.level) {

            firstQualifies = 0;

        }

        else {

            firstQualifies = 1;

        }

        if ((second.grade == this.minType || secondSpecial == 0) && this.minLevel >= second.level) {

            secondQualifies = 1;

        }

        // Worked case with minLevel 10: a first record at level 8 qualifies and a second at level
        // 12 does not, so the result is -1 and the first record sorts ahead. With the two swapped,
        // no branch runs and the result keeps its initial 1.
        if (firstQualifies != 0 && secondQualifies == 0) {

            result = -1;

        }

        else if (firstQualifies != 0 || secondQualifies == 0) {

            result = super.compareRanks(first, second);

        }

        return result;

    }

    void setMinType(byte minType) {

       this.minType = minType;

    }

    void setMinLevel(short minLevel) {

        this.minLevel = minLevel;

    }

    @Override
    public int compare(Object first, Object second) {

        return this.compareRanks(((RankRecord) first), ((RankRecord) second));

    }

}
