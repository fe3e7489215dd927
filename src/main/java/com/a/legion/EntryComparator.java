package com.a.legion;

import com.client.legion.list.MemberRow;

import java.util.Comparator;

// 成员列表的排序
class EntryComparator implements Comparator
{
	/**
	 * Sorts descending by subtype, then level, then count, then value. Full ties return 0, and
	 * Collections.sort keeps such rows in their original order.
	 */
	public int compareEntries(MemberRow o1, MemberRow o2)
	{
		// 依次比较各项数值,大的排在前面
		int result = 0;
		// subtype is a byte, so values above 127 arrive negative and sort after positive ones.
		byte metadata1 = o1.getMember().subtype;
		byte metadata2 = o2.getMember().subtype;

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

		metadata1s = o1.getMember().count;
		metadata2s = o2.getMember().count;

		if (metadata1s > metadata2s)
		{
			return -1;
		}
		if (metadata1s < metadata2s)
		{
			return 1;
		}

		metadata1s = o1.getMember().value;
		metadata2s = o2.getMember().value;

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
