/*
 * Holds one character's profile, position, appearance and stat values, with a shared static list
 * all that findById scans by id. Seven stats live in named fields and any other stat index lives
 * in the private extraStats map. getStat and setStat route an index to one or the other with
 * matching switch cases, so a stat written through setStat reads back through getStat. Equipment
 * state is split between the bag store and the equipments list, and resetEquipment empties both
 * together.
 */
package com.a.game;

import com.game.session.Game;
import com.a.ui.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Actor {

	public static final List<Actor> all=new ArrayList( 3);
	public byte race;
	private Map<Byte,Long> extraStats=new HashMap();
	public long id;
	public String name = "";
	public int level;
	public int exp;
	public int gold;
	public int coin;
	public int ticket;
	public byte weapon;
	public byte armor;
	public int health;
	public int mana;
	public int  x;
	public int  y;

	public String mapName;
	public byte mapIndex;
	public int  vipLevel;

	public int guildId;

	public int titleId;

	public byte gender;
	public int hairStyle;
	public int faceStyle;
	public int bodyStyle;
	/**
	 * 0x7f is 127, the largest value a byte holds.
	 */
	public byte maxLevel = (byte)0x7f;
	public int pose;
	public byte maxRank = (byte)0x7f;
    public byte spareByte;
    public final com.a.trade.ItemStore bag=new com.a.trade.ItemStore();
    public int rank;

    public final List<UnitState> equipments=new ArrayList(8);

    	public long strength;
    	public long intellect;
    	public long spirit;
    	public long stamina;
    	public long luck;
    	public long fortune;
    	public long charm;

		public int pet;
		public short head;
		public short body;
		public short feet;

		public boolean online;
		public boolean locked = false;
		/** Stamina purchases left today (7814, 7802). */
		public byte purchasesLeft;
		public int zoneCode;
		public int zoneIndex;
		public int zoneGroup;
		public int goldCount;
		public boolean vipActive;
		public byte skinTone;
		public int mountStyleId;
		/**
		 * Returns Game.playerInfo as it stands; the player is not looked up in all.
		 */
		public static Actor getMainPlayer()
		{
            return Game.playerInfo;
		}
		/**
		 * Linear scan of all that returns the first actor with a matching id, or null when none
		 * matches or the list is empty.
		 */
		public static Actor findById(long id){
			final int totalCount=all.size();
			Actor result = null;
			for(int i=0;i<totalCount;++i){
				if(all.get(i).id == id) {
					result = all.get(i);
					break;
				}
			}
			return result;
		}
		public int agility;

		/**
		 * 1-7为固定属性，其余从extraStats中读取，未设置时为0
		 */
		public long getStat(byte index){
			long ret=0;
			switch(index){
			case 1:
				ret = strength;
				break;
			case 2:
				ret = intellect;
				break;
			case 3:
				ret = spirit;
				break;
			case 4:
				ret = stamina;
				break;
			case 5:
				ret = luck;
				break;
			case 6:
				ret = fortune;
				break;
			case 7:
				ret=charm;
				break;
			default:
				// The byte key is boxed to Byte, matching the map's key type. For example, after
				// setStat(9, 42) this returns 42, and an index never set, such as 8, returns 0.
				Long val = extraStats.get(index);
				ret= val != null ? val.longValue() : 0;
			}
			return ret;
		}
		public void resetEquipment(){
			bag.clearAll();
			equipments.clear();
		}
		public void setStat(byte index,long val) {
			switch (index) {
			case 1:
				strength = val;
				break;
			case 2:
				intellect = val;
				break;
			case 3:
				spirit = val;
				break;
			case 4:
				stamina = val;
				break;
			case 5:
				luck = val;
				break;
			case 6:
				fortune = val;
				break;
			case 7:
				charm=val;
				break;
			default:
				extraStats.put(index, new Long(val));
			}
		}
		
		@Override
		public String toString() {
			return CommonUtils.reflectToString(this, false);
		}
}
