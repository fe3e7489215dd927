/*
 * Mutable stat record for one unit, linked to the RankedEntry passed in as owner. quantity starts
 * at 1, and the slot arrays have fixed lengths of 4 and 8 while their contents stay writable.
 */
package com.a.game;

import java.util.ArrayList;

public class UnitState {
	public UnitState(final RankedEntry owner) {
		this.owner = owner;
	}

	public int count;
	public int quantity=1;
	public byte typeByte;
	public byte flagByte;
	public int total;
	public int attack;
	public int defense;
	public int speed;
	public int luck;
	public int mp;
	public int hp;
	public int power;
	public String description;
	public String label;
	public final int[] slots = new int[4];
	public final short[] shortSlots=new short[8];
	public short shortField;
	public final ArrayList<com.a.trade.RankRecord> items = new ArrayList(5); ;
    public String detail;
    /**对应上层对象*/
    public RankedEntry owner ;
}
