/*
 * Ranking record whose natural order is ascending rank, so sorting puts rank 1 before rank 2.
 */
package com.app.social;

class RankEntry implements Comparable {

    long id;
    String name;
    long score;
    int rank;
    String title;

    RankEntry() {
    }

    public int compareRank(RankEntry other) {
        return this.rank < other.rank ? -1 : (this.rank > other.rank ? 1 : 0);
    }

    @Override
    public int compareTo(Object o) {
        return compareRank((RankEntry) o);
    }
}
