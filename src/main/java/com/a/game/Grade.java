/*
 * Immutable row of fourteen level, cost, reward and attribute values. It comes with a shared list
 * all, read by findByIndex, and a fixed defaultGrade built from the private constructor. Ordering
 * by minLevel and then title is done once in compare3. compareTo applies it with this as the left
 * side, and compare applies it to its two arguments, ignoring the receiver.
 */
package com.a.game;

import com.a.ui.CommonUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Grade implements Comparable,Comparator {

	public final byte minLevel;

	public final String title;

	public final int cost;

	public final int reward;

	public final byte rarity;

	public final byte category;

	public final int duration;

	public final short power;

	public final short defense;

	public final short speed;

	public final short luck;

	public final short charm;

	public final short stamina;

	public final byte flags;
	private Grade(){
		// Default row: empty title, rarity 3, category 1, and every other value zero.
		this((byte)0,
			(""),
			0
			,0
			,(byte)3
			,(byte)1
			,0
			,(short)0
			,(short)0
			,(short)0
			,(short)0
			,(short)0
			,(short)0
			,(byte)0
		);
	}
	public Grade(
		final byte minLevel
		,final String title
		,final int cost
		,final int reward
		,final byte rarity
		,final byte category
		,final int duration
		,final short power
		,final short defense
		,final short speed
		,final short luck
		,final short charm
		,final short stamina
		,final byte flags
	) {
    	this.minLevel=minLevel;
    	this.title=title;
        this.cost=cost;
        this.reward=reward;
        this.rarity=rarity;
        this.category=category;
        this.duration=duration;
        this.power=power;
        this.defense=defense;
        this.speed=speed;
    	this.luck=luck;
    	this.charm=charm;
    	this.stamina=stamina;
        this.flags=flags;
    }
	public  final static List<Grade> all = new ArrayList();
	public final static Grade defaultGrade=new Grade();
    public static Grade findByIndex(int i){
    	// Out-of-range indexes, including any index on an empty list, return null instead of
    	// throwing.
    	if(i<0 || i>=all.size())
    		return null;
		else
    		return all.get(i);
    }
	public int compareWith(Grade another){
		return compare3(this,another);
	}

	/**
	 * Lower minLevel sorts first. With equal minLevel an empty title sorts before a non-empty one,
	 * otherwise the result is 0. With equal minLevel, another1.title must not be null.
	 */
	public int compare3(Grade another1,Grade another2){
    	int ret=-1;
		// Traces: minLevel 5 against 3 gives 1, and 3 against 5 gives -1. At equal minLevel,
		// titles "a" and "" give 1, "a" and "b" give 0, "" and "a" give -1, and "" and "" give 0.
		if(another1.minLevel>=another2.minLevel){
			if(another1.minLevel>another2.minLevel){
				ret=1;
			}else if(!another1.title.equals("")){
				ret="".equals(another2.title)?1:0;
			}else if("".equals(another2.title)){
				ret=0;
			}
		}
    	return ret;
    }
	
	@Override
	public int compare(Object arg0,Object arg1){
		return compare3((Grade)arg0,(Grade)arg1);
	}

	@Override
	public int compareTo(Object arg0){
		return compareWith((Grade)arg0);
	}

	@Override
	public String toString() {
		return CommonUtils.reflectToString(this, false);
	}
}
