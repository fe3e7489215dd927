/*
 * A list row built on LabelButton. It holds a rank, name, score, a selection flag and a list of
 * rank records. Instances sort by ascending rank.
 */
package com.a.trade;

import com.a.ui.LabelButton;

import java.util.ArrayList;
import java.util.List;

public class RankEntry extends LabelButton implements Comparable {

    public byte rank;

    public String name;

    public int score;

    public boolean selected;

    public List<RankRecord> entries;

    public int compareByRank(RankEntry other) {

        return this.rank < other.rank ? -1 : (this.rank > other.rank ? 1 : 0);

    }

    @Override
    public int compareTo(Object other) {

        return this.compareByRank(((RankEntry) other));

    }

    public RankEntry() {

        super();

        // The capacity of 50 is only the starting size; the list grows past it as records are
        // added.
        this.entries = new ArrayList<RankRecord>(50);

        setMode((byte) 2);

    }

}
