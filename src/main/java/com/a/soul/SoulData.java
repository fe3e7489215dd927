package com.a.soul;

/**
 * Plain record filled elsewhere: ordinal becomes selectedSoulId, quality picks the slot frame, and
 * batchable chooses the batch button label.
 */
class SoulData {
	int ordinal;
	int count, stackSize, maxCount;
	String name, title;
	int grade, quality;
	boolean locked, batchable;
	final SoulPanel owner;

	public SoulData(SoulPanel owner) {
		super();
		this.owner = owner;
	}
}
