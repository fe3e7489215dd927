package com.a.reward;

import com.a.ui.CommonUtils;
import com.a.ui.LabelButton;

/**
 * One general button in a page list. Entries sort ascending by rank only, and Arrays.sort on
 * objects is stable, so equal ranks keep the server's order.
 */
class GeneralEntry extends LabelButton implements Comparable {

	/** Common: slot index */
	int slot;
	
	/** Common: recruit time */
	long recruitTime;
	
	/** Recruiting function: Recruit cost */
	int cost;
	
	/** Common: Rank, also picks the text color */
	byte rank;
	
	/** Mark: Number of stars */
	byte stars;
	
	/** Mark: whether it has been recruited. */
	boolean recruited;
	
	/** Common: Whether it is locked */
	boolean locked;
	
	int position;
	
	/** General stats */
	GeneralStats stats;
	
	/** Common: Label of the general */
	String label;
	
	/** Common note */
	String note;
	
	
	{
		label = "";
		note = "";
	}
	
	
	public int compareRank(GeneralEntry another) {
		if (this.rank < another.rank)
			return -1;
		if (this.rank > another.rank)
			return 1;
		return 0;
	}	//compareRank()
	
	
	@Override
	public int compareTo(Object obj) {
		// Comparing with anything other than a GeneralEntry throws ClassCastException.
		return this.compareRank((GeneralEntry)obj);
	}	//compareTo()
	
	
	@Override
	public String toString() {
		return CommonUtils.reflectToString(this, false);
	}	//toString()
}
