package com.a.legion;

import com.client.legion.list.MemberRow;

import java.util.Comparator;

// 成员列表的排序
class EntryComparator implements Comparator
{
	/**
	 * Sorts descending by order, then level, then max, then current. Full ties return 0, and
	 * Collections.sort keeps such rows in their original order.
	 */
	public int compareEntries(MemberRow o1, MemberRow o2)
	{
		// 依次比较各项数值,大的排在前面
		int result = 0;
		// order is a byte, so values above 127 arrive negative and sort after positive ones.
		byte metadata1 = o1.getMember().order;
		byte metadata2 = o2.getMember().order;

		if (metadata1 > metadata2)
		{
			return -1;
		}
		if (metadata1 < metadata2)
		{
			return 1;
		}

		int metadata1s = o1.getMember().level;
		int metadata2s = o2.getMember().level;

		if (metadata1s > metadata2s)
		{
			return -1;
		}
		if (metadata1s < metadata2s)
		{
			return 1;
		}

		metadata1s = o1.getMember().max;
		metadata2s = o2.getMember().max;

		if (metadata1s > metadata2s)
		{
			return -1;
		}
		if (metadata1s < metadata2s)
		{
			return 1;
		}

		metadata1s = o1.getMember().current;
		metadata2s = o2.getMember().current;

		if (metadata1s > metadata2s)
		{
			return -1;
		}
		if (metadata1s < metadata2s)
		{
			return 1;
		}
		return result;
	}

	@Override
	public int compare(Object o1, Object o2)
	{
		return compareEntries((MemberRow) o1, (MemberRow) o2);
	}
}
