/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * One item a role holds, in the bag tab it shows under. Written in the read order of the client's
 * ItemStore.parseItem; the fields keep the names that reader gives them. What each means to the
 * client (its RankRecord readers: TradePanel, ItemSlot, TradeDialog, GeneralPanel) is said beside it.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

final class Item {

	private static final AtomicLong NEXT_ID = new AtomicLong(500001);

	final long id = NEXT_ID.getAndIncrement();
	/** The bag tab (its score in the tab list, 8053) the item shows under. */
	int tab;
	/** The name, the first line of its tips. */
	String nickname;
	/** The kind: for equipment the slot it is worn in (5 to 7 the main weapons). */
	byte grade;
	/** The item type whose tips all its stacks share (QueueHandler keys the tips by it); 0 for equipment. */
	int power;
	/** How many the stack holds. */
	short bonusValue = 1;
	/** The level needed to use or wear it. */
	short level = 1;
	/** The quality (0 green, 1 blue, 3 yellow...; IconLookup's colours). */
	byte camp;
	/** Whether it can be sold. */
	boolean enabled = true;
	/** The silver one of it sells for. */
	int defense;
	/** Stars. */
	byte sortRank;
	/** Enhancement level, drawn as "+N". */
	short sortIndex;
	/** Its icon, a sprite slot. */
	int slot = -1;
	/** Flags: bits 0, 1 and 3 pick the detail's button (TradePanel.getActionMode), 4 asks first, 32 a mark. */
	byte extra;
	/** The template id (222: not used from the bag). */
	int extraValue;

	Item(int tab, String nickname) {
		this.tab = tab;
		this.nickname = nickname;
	}

	/** Equipment of the bag's first tab, worn by a general (extra 3: the detail's button equips it). */
	static Item equipment(String name, int kind, int level, int price) {
		Item item = new Item(BagHandlers.EQUIP, name);
		item.grade = (byte) kind;
		item.level = (short) level;
		item.defense = price;
		item.slot = BagHandlers.ICON + kind;
		item.extra = 3;
		return item;
	}

	/** A stack of one item type in another tab (extra 1: the detail's button uses it). */
	static Item stack(int tab, String name, int type, int count, int price) {
		Item item = new Item(tab, name);
		item.power = type;
		item.bonusValue = (short) count;
		item.defense = price;
		item.slot = BagHandlers.ICON + 10 + type;
		item.extra = 1;
		return item;
	}

	int price() {
		return defense * bonusValue;
	}

	/** The detail's lines in the client's markup: the name in its quality's colour, then plain lines. */
	List<String> tips() {
		List<String> tips = new ArrayList<>();
		tips.add("<font fcolor=" + (camp == 0 ? "3cc85a" : "5dade2") + ">" + nickname);
		tips.add("<font fcolor=ffffff>等级：" + level);
		if (tab == BagHandlers.EQUIP || tab == BagHandlers.WORN) {
			tips.add("<font fcolor=ffffff>强化：+" + sortIndex);
		} else {
			tips.add("<font fcolor=ffffff>数量：" + bonusValue);
		}
		if (grade == BagHandlers.CARD) {
			tips.add("<font fcolor=ffd24a>对武将使用，获得" + BagHandlers.CARD_EXP + "经验");
		}
		if (power == BagHandlers.PACK) {
			tips.add("<font fcolor=ffd24a>使用后获得铜盔");
		}
		if (power == BagHandlers.NOTE) {
			tips.add("<font fcolor=ffd24a>使用后获得" + BagHandlers.NOTE_SILVER + "银两");
		}
		tips.add("<font fcolor=ffffff>" + (enabled ? "出售价格：" + defense + "银两" : "不可出售"));
		return tips;
	}

	/** Its changed count and icon, as the update section of 8051 has them: long id, short count, int icon. */
	Reply writeCount(Reply r) {
		return r.writeLong(id).writeShort(bonusValue).writeInt(slot);
	}

	Reply write(Reply r) {
		return r.writeString(nickname).writeByte(grade).writeInt(power).writeLong(id).writeShort(bonusValue)
				.writeShort(level).writeByte(camp).writeBoolean(enabled).writeInt(defense).writeByte(sortRank)
				.writeShort(sortIndex).writeInt(slot).writeByte(extra).writeInt(extraValue);
	}
}
