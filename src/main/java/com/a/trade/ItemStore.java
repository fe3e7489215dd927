/*
 * Keeps the player's items in one map keyed by item id, and also keeps one sorted list for each of
 * ranks 10001 to 10004. addItem and removeItem keep the map and the lists in step, using the rank
 * stored on each record to find its list. parseItem reads records off the network and either
 * updates a known item in place or stores a new one. Ranks 10005 and 10006 are never stored.
 * getItemList returns read-only views over the live lists, and getSortedItems returns a filtered
 * copy of the equipment list.
 */
package com.a.trade;

import com.cyvolia.download.net.ProtocolMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ItemStore {
	/**
	 * Both counters are written by TradePanel.readSync and shown in its footer as
	 * pageSize/totalCount.
	 */
	public int pageSize;
	public int totalCount;
	/**
	 * 道具映射表，记录了当前所有的道具信息。
	 * 
	 * @see #clearAll()
	 * @see #addItem(int, RankRecord)
	 */
	private final HashMap<Long, RankRecord> itemsById = new HashMap(200);

	/**
	 * 可使用道具表。
	 */
	private final ArrayList<RankRecord> usableItems = new ArrayList(100);
	/**
	 * 装备道具表。
	 */
	private final ArrayList<RankRecord> equipItems = new ArrayList(100);
	/**
	 * 消耗道具表。
	 */
	private final ArrayList<RankRecord> consumableItems = new ArrayList(100);
	/**
	 * 镶嵌道具表。
	 */
	private final ArrayList<RankRecord> inlayItems = new ArrayList(100);

	public void addItem(int rank, RankRecord item) {
		if (item != null) {
			// Records of special ranks are dropped without error and are not stored in the map or
			// any list.
			if (!isSpecialType(rank)) {
				// Removing first means that adding an id again takes it out of its old list, even
				// when the rank has changed, so no id is ever listed twice.
				removeItem(item.playerId);
				item.rank = rank;
				itemsById.put(item.playerId, item);
				// Each insert resorts the whole list, so the lists stay ordered at all times.
				switch (rank) {
				case 10001:
					equipItems.add(item);
					Collections.sort(equipItems, RankComparator.INSTANCE);
					break;
				case 10002:
					usableItems.add(item);
					Collections.sort(usableItems, ItemOrder.INSTANCE);
					break;
				case 10003:
					inlayItems.add(item);
					Collections.sort(inlayItems, ItemOrder.INSTANCE);
					break;
				case 10004:
					consumableItems.add(item);
					Collections.sort(consumableItems, ItemOrder.INSTANCE);
					break;
				// Any other rank is stored in the map but in no list.
				default:
				}
			}
		} else {
			throw new NullPointerException(RankRecord.class.getSimpleName()
					+ "不能为空");
		}
	}

	public RankRecord createItemOfType(int rank) {
		// The record has id 0 and holds the rank in power. It is not added to the store.
		RankRecord item = new RankRecord(0);
		item.power = rank;
		return item;
	}

	public RankRecord parseItem(int rank, ProtocolMessage reply) {
		// Fields are read in the fixed wire order and must match the sender byte for byte.
		// Reordering any read shifts every later field.
		String nickname = reply.readString();
		byte grade = reply.readByte();
		int power = reply.readInt();
		long playerId = reply.readLong();
		short bonusValue = reply.readShort();
		short level = reply.readShort();
		byte camp = reply.readByte();
		boolean enabled = reply.readBoolean();
		int defense = reply.readInt();
		byte sortRank = reply.readByte();
		short sortIndex = reply.readShort();
		int slot = reply.readInt();
		byte extra = reply.readByte();
		// The value goes over the wire as an int but is kept as a short.
		short extraValue = (short) reply.readInt();

		RankRecord base = getItem(playerId);
		boolean isNew = (base == null);

		// A known id is updated in place and keeps its existing rank and list position. No resort
		// happens until getItemList is called.
		if (isNew) {
			base = new RankRecord(playerId);
		}

		RankRecord item = isNew ? base : base;

		item.nickname = nickname;
		item.grade = grade;
		item.power = power;
		item.bonusValue = bonusValue;
		item.level = level;
		item.camp = camp;
		item.enabled = enabled;
		item.defense = defense;
		item.sortRank = sortRank;
		item.sortIndex = sortIndex;
		item.slot = slot;
		item.extra = extra;
		item.extraValue = extraValue;

		// New records go through addItem, so a special rank returns the record without storing it.
		if (isNew) {
			addItem(rank, item);
		}
		return item;
	}
	
    public RankRecord getItem(long itemId) {
        return this.itemsById.get(itemId);
    }
	
	public RankRecord getOrCreateItem(long itemId, boolean create, int rank){
		RankRecord item;
		// Special ranks are never looked up. With create set they get a fresh record that is not
		// stored, and otherwise null.
		if(this.isSpecialType(rank)) {
			if(create) {
				item = new RankRecord(itemId);
				item.rank = rank;
			} else {
				item = null;
			}
		} else {
			item = this.itemsById.get(itemId);
			if(create && (item) == null) {
				item = new RankRecord(itemId);
				this.addItem(rank, item);
			}
		}
		return item;
	}

	
	List<RankRecord> getSortedItems(int rank, short level, byte quality) {
		List<RankRecord> result;
		switch (rank) {
		case 10001:
			// PriorityRankComparator.INSTANCE2 is shared, so its minimum level and type must be
			// set right before the sort. The sort runs on a copy, so equipItems keeps its normal
			// order.
			PriorityRankComparator.INSTANCE2.setMinLevel(level);
			PriorityRankComparator.INSTANCE2.setMinType(quality);
			result = new ArrayList(equipItems);
			Collections.sort(result, PriorityRankComparator.INSTANCE2);
			break;
		default:
			// Only rank 10001 has a filtered view. Every other rank gives null.
			result = null;
			break;
		}
		return result;
	}

	public void clearAll() {
		this.itemsById.clear();
		this.equipItems.clear();
		this.usableItems.clear();
		this.consumableItems.clear();
		this.inlayItems.clear();
	}

	/**
	 * 检查给定类型的道具是否特别需要被处理。
	 * 
	 * @param rank
	 *            指定的道具类型。
	 * @return 如果指定道具类型的道具需要特别被处理，则返回true，否则返回false。
	 */
	private boolean isSpecialType(int rank) {
		boolean result;
		switch (rank) {
		case 10005:
		case 10006:
			result = true;
			break;
		default:
			result = false;
		}
		return result;
	}

	/**
	 * 移除道具。
	 * 
	 * @param itemId
	 *            需要移除的道具的唯一ID。
	 * @return 返回被移除的道具。如果道具不存在，则返回null。
	 */
	public RankRecord removeItem(long itemId) {
		// The list is chosen from the rank saved on the record by addItem. A missing id returns
		// null and touches no list.
		RankRecord item = itemsById.remove(Long.valueOf(itemId));
		if (item != null) {
			switch (item.rank) {
			case 10001:
				removeFromList(equipItems, item);
				break;
			case 10002:
				removeFromList(usableItems, item);
				break;
			case 10003:
				removeFromList(inlayItems, item);
				break;
			case 10004:
				removeFromList(consumableItems, item);
				break;
			}
		}
		return item;
	}

	private void removeFromList(List<RankRecord> targetList, RankRecord item) {
		targetList.remove(item);
	}

	/**
	 * 获取给定类型的道具列表。
	 * 
	 * @param rank
	 *            指定的道具类型。
	 * @return 排序后的只读道具列表，未知类型返回null。
	 */
	public List<RankRecord> getItemList(int rank) {
		List<RankRecord> result;

		switch (rank) {
		case 10001: 
			// The list is resorted in place before the read-only view is handed out. The view
			// still reflects later adds and removes on the same list.
			Collections.sort(equipItems, RankComparator.INSTANCE);
			result = Collections.unmodifiableList(equipItems);
			break;
		case 10002: 
			Collections.sort(usableItems, ItemOrder.INSTANCE);
			result = Collections.unmodifiableList(usableItems);
			break;
		case 10003: 
			Collections.sort(inlayItems, ItemOrder.INSTANCE);
			result = Collections.unmodifiableList(inlayItems);
			break;
		case 10004: 
			Collections.sort(consumableItems, ItemOrder.INSTANCE);
			result = Collections.unmodifiableList(consumableItems);
			break;
		default:
			result = null;
		}
			
		return result;
	}
}
