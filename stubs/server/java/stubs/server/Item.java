/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * One item a role holds, in the bag tab it shows under. Written in the read order of the client's
 * ItemStore.parseItem; the fields keep the names that reader gives them.
 */
package stubs.server;

import java.util.concurrent.atomic.AtomicLong;

final class Item {

	private static final AtomicLong NEXT_ID = new AtomicLong(500001);

	final long id = NEXT_ID.getAndIncrement();
	/** The bag tab (its score in the tab list, 8053) the item shows under. */
	int tab;
	String nickname;
	byte grade;
	int power;
	short bonusValue;
	short level;
	byte camp;
	boolean enabled;
	int defense;
	byte sortRank;
	short sortIndex;
	int slot;
	byte extra;
	int extraValue;

	Item(int tab, String nickname) {
		this.tab = tab;
		this.nickname = nickname;
	}

	Reply write(Reply r) {
		return r.writeString(nickname).writeByte(grade).writeInt(power).writeLong(id).writeShort(bonusValue)
				.writeShort(level).writeByte(camp).writeBoolean(enabled).writeInt(defense).writeByte(sortRank)
				.writeShort(sortIndex).writeInt(slot).writeByte(extra).writeInt(extraValue);
	}
}
