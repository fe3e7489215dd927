/*
 * Immutable ranking row whose premium flag is derived from type in the constructor. compare2 puts
 * premium entries first, then orders by rank, level and points, higher values first. compareTo
 * applies it with this on the left, and compare applies it to its two arguments.
 */
package com.a.game;

import com.a.ui.CommonUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RankedEntry implements Comparable,Comparator {
    public final long timestamp;

    public final int index;

    public final String  name;

    /** 1:premium*/
    public final byte type;
    public final long score;
    public final byte rank;
    public final short level;
    public final int points;
    public final byte tier;
    public final boolean premium;
	public static int counter;
	public final static List<RankedEntry> registry
			= new ArrayList();

    public RankedEntry(final long timestamp,
    		final int index,
                       final byte type,
                       final long score,
                       final byte rank, 
                       final String name,
					   final short level,
                       final int totalPoints,
                       final byte tier) {
    	this.timestamp=timestamp;
    	this.index=index;
    	this.type=type;
        this.score=score;
        this.rank=rank;
    	this.name=name;
        this.level=level;
        this.points=totalPoints;
        this.tier=tier;
    	// Derived once; any type value other than 1 gives a non-premium entry.
    	premium = this.type==1;
    };
    
    
    public int compareWith(RankedEntry another){
    	return compare2(this,another);
    };
    /**
     * premium优先，其次按rank、level、points从高到低排序
     */
    public  int compare2(RankedEntry another1,RankedEntry another2){
    	if(another1.premium && !another2.premium)
    		return -1;
		if(!another1.premium && another2.premium)
			return 1;
		// Traces with both entries non-premium: rank 3 against 5 gives 1, so the higher rank sorts
		// first. With equal rank and level, points 10 against 20 give 1, 20 against 10 give -1,
		// and equal points give 0. With equal rank, level 4 against 2 gives -1.
		int ret=-1;
		if(another1.rank<=another2.rank){
			if(another1.rank<another2.rank){
				ret=1;
			}else{
				if(another1.level<another2.level)
					ret=1;
				else if(another1.level<=another2.level && another1.points<=another2.points)
					if(another1.points<another2.points)
						ret=1;
					else ret=0;
			}
		}
    	return ret;
    }

	@Override
	public int compare(Object arg0, Object arg1) {
		return compare2((RankedEntry)arg0,(RankedEntry)arg1);
	}

	@Override
	public int compareTo(Object arg0) {
		return compareWith((RankedEntry) arg0);
	}

	@Override
	public String toString() {
		return CommonUtils.reflectToString(this, false);
	}

}
