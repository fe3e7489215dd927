/*
 * Orders CellView items by icon id, then by item id, both ascending, then by badge count
 * descending; non-CellView arguments fail the cast.
 */
package com.a.soul;

import java.util.Comparator;

public class SoulItemComparator implements Comparator{
	final SoulPanel owner;
	public  SoulItemComparator(SoulPanel owner){
		this.owner = owner;
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		CellView s1 = (CellView)o1;
		CellView s2 = (CellView)o2;
		int ret = 0;
		if (s1.getIconId() < s2.getIconId())
			ret = -1;
		else if (s1.getIconId() == s2.getIconId())
			ret = 0;
		else
			ret = 1;
		if (ret == 0) {
			
			if (s1.getItemId()< s2.getItemId())
				ret = -1;
			else if (s1.getItemId()== s2.getItemId())
				ret = 0;
			else
				ret = 1;
			if (ret == 0) {
				// higher badge count sorts first
				if(s1.getBadgeCount() <= s2.getBadgeCount())
					ret = s1.getBadgeCount() == s2.getBadgeCount() ? 0 : 1;
				else
					ret = -1;
			}
			
		}
		return ret;
	}
}
