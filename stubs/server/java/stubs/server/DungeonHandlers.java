/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * Dungeons: the dungeon that the world map (1820) shows, its info (1841, read by
 * com.app.idle.DungeonPanel), entering a run at a difficulty (1842), resetting it (1844), the fights
 * against its monsters (1901, played by BattleHandlers.battle) with their loot told by the ticker
 * (1845) and put into the bag, and the tips of its rewards (8002). A role's runs live here, by role
 * id; the dungeon's room shows map 5 of stubs/resdata/maps.txt.
 */
package stubs.server;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class DungeonHandlers {

	/** The dungeon's room (the world map's region 5001) and the map it shows. */
	static final int ROOM = 5001, MAP = 5;
	/** Entries a day. */
	static final int MAX_ENTRIES = 3;
	private static final String[] LEVELS = { "一般", "王者" };

	/** Its monsters by sprite id (maps.txt): name, health, attack, the item type it drops, how many. */
	private static final Object[][] MONSTERS = {
			{ 11, "试炼傀儡", 70, 8, 13, 2 },
			{ 12, "试炼守卫", 110, 11, 14, 1 },
	};

	/** Its rewards, item types: name, icon, price. */
	private static final Object[][] REWARDS = {
			{ 13, "玄铁", BagHandlers.ICON + 23, 300 },
			{ 14, "试炼令", BagHandlers.ICON + 24, 0 },
	};

	/** A role's state in the dungeon. */
	private static final class Run {
		boolean running;
		int level;
		int entries;
		final Set<Integer> killed = new HashSet<>();
		final int[] stars = new int[LEVELS.length];
	}

	private final State state;
	private final BattleHandlers battles;
	private final Map<Long, Run> runs = new HashMap<>();

	DungeonHandlers(State state, BattleHandlers battles) {
		this.state = state;
		this.battles = battles;
	}

	static boolean isDungeon(int room) {
		return room == ROOM;
	}

	private Run run(Role role) {
		return runs.computeIfAbsent(role.id, k -> new Run());
	}

	/** Whether a 1842 enters the dungeon (types 0 and 2 with its room); type 1 is the fairyland's. */
	static boolean isEntry(Frame f) {
		Frame peek = f.copy();
		byte type = peek.readByte();
		return type != 1 && isDungeon(peek.readInt());
	}

	private static Object[] reward(int type) {
		for (Object[] r : REWARDS) {
			if ((Integer) r[0] == type) {
				return r;
			}
		}
		return null;
	}

	/**
	 * The dungeon's info (4,1841), DungeonPanel.handle1841: short room, string title, short n x
	 * (short reward type, short icon), short levels, short entries, short max entries, short
	 * monsters, short killed, bool all cleared, levels x (short stars, bool unlocked), short level,
	 * short group (the killed monsters follow as short n x short id when neither 0 nor -1, for the
	 * client to hide in the scene), string reset question, short killed, short monsters, bool
	 * running, bool can reset, string intro, string progress (both in the client's markup).
	 */
	private Reply info(Role role) {
		Run run = run(role);
		int total = MONSTERS.length;
		int killed = run.killed.size();
		Reply r = new Reply(Reply.GAME, 1841).writeShort(ROOM).writeString("试炼副本");
		r.writeShort(REWARDS.length);
		for (Object[] w : REWARDS) {
			r.writeShort((Integer) w[0]).writeShort((Integer) w[2]);
		}
		r.writeShort(LEVELS.length).writeShort(run.entries).writeShort(MAX_ENTRIES).writeShort(total).writeShort(killed);
		r.writeBoolean(run.stars[LEVELS.length - 1] > 0);
		for (int i = 0; i < LEVELS.length; i++) {
			r.writeShort(run.stars[i]).writeBoolean(i == 0 || run.stars[i - 1] > 0);
		}
		r.writeShort(run.running ? run.level : 0);
		if (run.running && killed > 0) {
			r.writeShort(1).writeShort(killed);
			for (int id : run.killed) {
				r.writeShort(id);
			}
		} else {
			r.writeShort(0);
		}
		r.writeString("重置后本次进度清零，确定重置副本吗？");
		r.writeShort(killed).writeShort(total).writeBoolean(run.running).writeBoolean(run.running);
		r.writeString("<font fcolor=ffffff>击败守卫，可得玄铁与试炼令");
		r.writeString("<font fcolor=ffffff>击败怪物 " + killed + "/" + total);
		return r;
	}

	/** (4,1841) the info again after a reset: int copyId. Reply: info. */
	String info(Connection c, Frame f) throws IOException {
		if (c.role == null) {
			return "dungeon info before entering -> nothing";
		}
		c.send(info(c.role));
		return "dungeon info -> (4,1841)";
	}

	/**
	 * (4,1842) type 2 from the world map: u8 2, int room, int line; the client then goes to the
	 * room (1804), whose scene hides the monsters killed in the run: the info (1841) comes first.
	 * Type 0, 进入战斗: u8 0, int room, int level, int line: a run under way goes on; else a run
	 * starts (one entry of the day) at that level, and the room's scene again (1800) with all its
	 * monsters. A level still locked, or no entries left, answers with the info unchanged.
	 */
	String enter(Connection c, Frame f) throws IOException {
		byte type = f.readByte();
		int room = f.readInt();
		int level = type == 0 ? f.readInt() : 0;
		Role role = c.role;
		if (role == null) {
			return "dungeon enter before entering -> nothing";
		}
		Run run = run(role);
		if (type != 0) {
			c.send(info(role));
			return "dungeon " + room + " from the map -> (4,1841)";
		}
		if (run.running) {
			return "dungeon enter -> the run goes on, killed " + run.killed.size();
		}
		if (level < 0 || level >= LEVELS.length || level > 0 && run.stars[level - 1] == 0 || run.entries >= MAX_ENTRIES) {
			c.send(info(role));
			return "dungeon enter level " + level + " -> refused, entries " + run.entries;
		}
		synchronized (state) {
			run.running = true;
			run.level = level;
			run.entries++;
			run.killed.clear();
		}
		c.send(new WorldEntry().scene(role));
		return "dungeon enter level " + LEVELS[level] + " -> run started, entry " + run.entries + ", (4,1800)";
	}

	/**
	 * (4,1844) reset the run: int room. Reply (4,1844): string, shown as a toast (the client then
	 * asks for the info again).
	 */
	String reset(Connection c, Frame f) throws IOException {
		f.readInt();
		if (c.role == null) {
			return "dungeon reset before entering -> nothing";
		}
		Run run = run(c.role);
		String text;
		synchronized (state) {
			if (run.running) {
				run.running = false;
				run.killed.clear();
				text = "副本已重置，可以重新挑战";
			} else {
				text = "副本尚未开始，无需重置";
			}
		}
		c.send(new Reply(Reply.GAME, 1844).writeString(text));
		return "dungeon reset -> (4,1844) " + text;
	}

	/**
	 * (4,1901) in the dungeon's room: int spriteId, a monster of the run, fought as a stage's
	 * monster is (BattleHandlers.battle), stronger at the higher level. A win drops its item into
	 * the bag and tells it (4,1845: string monster, string item, short count); the last one clears
	 * the level, with three stars on the day's first entry and one less for each entry more.
	 */
	String fight(Connection c, Frame f) throws IOException {
		int id = f.readInt();
		Role role = c.role;
		Run run = run(role);
		Object[] m = null;
		for (Object[] x : MONSTERS) {
			if ((Integer) x[0] == id) {
				m = x;
			}
		}
		if (m == null || !run.running || run.killed.contains(id)) {
			c.send(new Reply(Reply.GAME, 1918).writeBoolean(false).writeString(run.running ? "这里没有可以挑战的对手" : "请先进入副本"));
			return "dungeon fight " + id + " -> refused";
		}
		if (role.stamina < BattleHandlers.BATTLE_STAMINA) {
			c.send(new Reply(Reply.GAME, 1918).writeBoolean(false).writeString("体力不足，无法战斗"));
			return "dungeon fight " + id + " -> refused, stamina " + role.stamina;
		}
		int hp = (Integer) m[2] * (run.level + 1);
		int attack = (Integer) m[3] * (2 + run.level) / 2;
		int exp = role.exp;
		String log = battles.battle(c, role, 1, (String) m[1], hp, attack, ROOM, false);
		if (role.exp == exp) {
			return "dungeon " + log;
		}
		Object[] w = reward((Integer) m[4]);
		int count = (Integer) m[5];
		synchronized (state) {
			Item item = null;
			for (Item i : role.items) {
				if (i.power == (Integer) w[0]) {
					item = i;
				}
			}
			if (item == null) {
				item = Item.stack(BagHandlers.MATERIAL, (String) w[1], (Integer) w[0], 0, (Integer) w[3]);
				role.items.add(item);
			}
			item.bonusValue += count;
			run.killed.add(id);
			if (run.killed.size() == MONSTERS.length) {
				run.stars[run.level] = Math.max(run.stars[run.level], Math.max(1, 4 - run.entries));
			}
			state.save();
		}
		c.send(new Reply(Reply.GAME, 1845).writeString((String) m[1]).writeString((String) w[1]).writeShort(count));
		return "dungeon " + log + "; loot " + w[1] + " x" + count + ", killed " + run.killed.size() + "/" + MONSTERS.length;
	}

	/** A reward's tips by its type, for BagHandlers.tips (4,8002); null when the type is none of its rewards. */
	static List<String> tips(int type) {
		Object[] w = reward(type);
		if (w == null) {
			return null;
		}
		List<String> tips = Item.stack(BagHandlers.MATERIAL, (String) w[1], (Integer) w[0], 1, (Integer) w[3]).tips();
		tips.add("<font fcolor=ffd24a>试炼副本的怪物掉落");
		return tips;
	}
}
