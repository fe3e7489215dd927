/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * The bag (背包): its tab list and the game's data tables (8053, on entering the world), the
 * capacity (8034), one tab's items (8001), an item's tips (8002), selling (8033) and expanding
 * (8048), using an item (8049), the nobility ranks (7603; their table goes out with entering the
 * world, 7802), and the generals' list (8080) with their potential (7620 detail, 7621 upgrade, 7622 activation and 7624 its count, 7623 reset, 7625 inheriting). Each reply has the layout of the client's reader for it (TradePanel, QueueHandler,
 * PacketHandler.onDataTablesLoad); silver, gold and the slot counts that change follow as the
 * pushes 8601 and 8059.
 */
package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class BagHandlers {

	/** The bag's tabs, by their score: equipment, usable items, gems, materials. */
	static final int EQUIP = 10001, USE = 10002, GEM = 10003, MATERIAL = 10004;
	static final String[] TAB_NAMES = { "装备", "道具", "宝石", "材料" };
	static final int START_SLOTS = 24, EXPAND_SLOTS = 8, EXPAND_GOLD = 200;
	/** The silver note (银票), a usable item type that gives NOTE_SILVER silver each. */
	static final int NOTE = 6, NOTE_SILVER = 10000;
	/** Item icons are the placeholder sprites ICON + kind (equipment) and ICON + 10 + type. */
	static final int ICON = 1300;

	private final State state;
	/** Each role's generals, by role id: the role itself (the main general) and two more. */
	private final Map<Long, List<Hero>> heroes = new HashMap<>();

	BagHandlers(State state) {
		this.state = state;
	}

	/** The starting bag: two pieces of equipment, usable items (one not for sale), a gem and a material. */
	private static void starterItems(Role role) {
		role.items.add(Item.equipment("青铜剑", 5, 1, 3000));
		role.items.add(Item.equipment("皮甲", 2, 1, 2000));
		role.items.add(Item.stack(USE, "回春丹", 1, 5, 1000));
		role.items.add(Item.stack(USE, "经验丹", 2, 2, 2500));
		Item token = Item.stack(USE, "新手令", 5, 1, 0);
		token.enabled = false;
		role.items.add(token);
		Item note = Item.stack(USE, "银票", NOTE, 3, 100);
		note.camp = 1;
		role.items.add(note);
		role.items.add(Item.stack(GEM, "红宝石", 3, 3, 2000));
		role.items.add(Item.stack(MATERIAL, "精铁", 4, 10, 200));
	}

	/** The slots of the role's bag; its first call gives the role its bag and starting items. */
	static synchronized int capacity(Role role) {
		if (role.bagSlots == 0) {
			role.bagSlots = START_SLOTS;
			starterItems(role);
		}
		return role.bagSlots;
	}

	static Item find(Role role, long id) {
		for (Item item : role.items) {
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	/**
	 * (4,8053) the data tables, pushed on entering the world: u8 n x (u8, string) attribute names,
	 * u8 n x (u8, int) quality colours, u8 n x (u8, string) soldier names, three formation row names,
	 * bool + int gold, bool vip, three longs (flower, egg, horn cost), the bag's tabs u8 n x (int
	 * score, string name, u8 order), the forge's bool cooldownReady and long cooldown, long guide
	 * progress, and the wine reward's u8 state and long millis.
	 */
	static Reply tables(Role role) {
		capacity(role);
		Reply r = new Reply(Reply.GAME, 8053);
		String[] attrs = { "攻击", "防御", "速度", "幸运", "生命", "法力" };
		r.writeByte(attrs.length);
		for (int i = 0; i < attrs.length; i++) {
			r.writeByte(i + 1).writeString(attrs[i]);
		}
		r.writeByte(0);
		String[] soldiers = { "步兵", "骑兵", "弓兵" };
		r.writeByte(soldiers.length);
		for (int i = 0; i < soldiers.length; i++) {
			r.writeByte(i + 1).writeString(soldiers[i]);
		}
		r.writeString("前军").writeString("中军").writeString("后军");
		r.writeBoolean(true).writeInt(role.gold);
		r.writeBoolean(false);
		r.writeLong(10).writeLong(10).writeLong(10);
		r.writeByte(TAB_NAMES.length);
		for (int i = 0; i < TAB_NAMES.length; i++) {
			r.writeInt(EQUIP + i).writeString(TAB_NAMES[i]).writeByte(i);
		}
		r.writeBoolean(true).writeLong(0);
		r.writeLong(0);
		r.writeByte(-1).writeLong(0);
		return r;
	}

	/** (4,8034) the capacity: long roleId. Reply: bool true, int slots, int used. */
	String capacity(Connection c, Frame f) throws IOException {
		Reply r = new Reply(Reply.GAME, 8034);
		if (c.role == null) {
			c.send(r.writeBoolean(false).writeString("请先进入游戏"));
			return "bag capacity before entering -> refused";
		}
		int n = capacity(c.role);
		c.send(r.writeBoolean(true).writeInt(n).writeInt(c.role.items.size()));
		return "bag capacity -> " + c.role.items.size() + "/" + n;
	}

	/** (4,8001) one tab's items: long roleId, int tab score. Reply: bool true, int n, n items. */
	String tab(Connection c, Frame f) throws IOException {
		f.readLong();
		int tab = f.readInt();
		Reply r = new Reply(Reply.GAME, 8001);
		if (c.role == null) {
			c.send(r.writeBoolean(false).writeString("请先进入游戏"));
			return "bag tab before entering -> refused";
		}
		capacity(c.role);
		List<Item> list = new ArrayList<>();
		for (Item item : c.role.items) {
			if (item.tab == tab) {
				list.add(item);
			}
		}
		r.writeBoolean(true).writeInt(list.size());
		for (Item item : list) {
			item.write(r);
		}
		c.send(r);
		return "bag tab " + tab + " -> " + list.size() + " item(s)";
	}

	/**
	 * (4,8002) an item's tips: long ownerId, bool byId, int tab (or the item kind), [byId: long
	 * itemId], bool paired, [paired: long itemId]. Reply: bool true, u8 n x string (the name first),
	 * bool paired, [u8 n x string].
	 */
	String tips(Connection c, Frame f) throws IOException {
		f.readLong();
		boolean byId = f.readBoolean();
		int kind = f.readInt();
		long id = byId ? f.readLong() : 0;
		boolean paired = f.readBoolean();
		long pairedId = paired ? f.readLong() : 0;
		Reply r = new Reply(Reply.GAME, 8002);
		Item item = c.role == null ? null : byId ? find(c.role, id) : kindOf(c.role, kind);
		Item other = paired && c.role != null ? find(c.role, pairedId) : null;
		if (item == null || paired && other == null) {
			c.send(r.writeBoolean(false).writeString("道具不存在"));
			return "item tips " + (byId ? id : kind) + " -> not found";
		}
		r.writeBoolean(true);
		writeTips(r, item);
		r.writeBoolean(paired);
		if (paired) {
			writeTips(r, other);
		}
		c.send(r);
		return "item tips '" + item.nickname + "'" + (paired ? " with '" + other.nickname + "'" : "");
	}

	private static Item kindOf(Role role, int kind) {
		for (Item item : role.items) {
			if (item.power == kind) {
				return item;
			}
		}
		return null;
	}

	private static void writeTips(Reply r, Item item) {
		List<String> tips = item.tips();
		r.writeByte(tips.size());
		for (String s : tips) {
			r.writeString(s);
		}
	}

	/**
	 * (4,8033) sell: long roleId, int n, n x (short tab, long itemId). Each item must be the role's
	 * and sellable; a stack sells whole. Reply: bool true; or bool false, string. Then 8601 with the
	 * silver and 8059 with the slots.
	 */
	String sell(Connection c, Frame f) throws IOException {
		f.readLong();
		int n = f.readInt();
		Reply r = new Reply(Reply.GAME, 8033);
		if (c.role == null) {
			c.send(r.writeBoolean(false).writeString("请先进入游戏"));
			return "sell before entering -> refused";
		}
		List<Item> sold = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			f.readShort();
			Item item = find(c.role, f.readLong());
			if (item == null || !item.enabled) {
				c.send(r.writeBoolean(false).writeString(item == null ? "道具不存在" : "此道具不能出售！"));
				return "sell -> refused";
			}
			sold.add(item);
		}
		int silver = 0;
		synchronized (state) {
			for (Item item : sold) {
				silver += item.price();
				c.role.items.remove(item);
			}
			c.role.silver += silver;
		}
		c.send(r.writeBoolean(true));
		c.send(money(c.role));
		c.send(slots(c.role));
		return "sell " + sold.size() + " item(s) -> +" + silver + " silver, " + c.role.silver;
	}

	/**
	 * (4,8048) expand the bag, no body: EXPAND_SLOTS more slots for EXPAND_GOLD gold. Reply: bool
	 * true, then 8601 with the gold and 8059 with the slots; or bool false, string.
	 */
	String expand(Connection c, Frame f) throws IOException {
		Reply r = new Reply(Reply.GAME, 8048);
		if (c.role == null) {
			c.send(r.writeBoolean(false).writeString("请先进入游戏"));
			return "expand before entering -> refused";
		}
		int n = capacity(c.role);
		synchronized (state) {
			if (c.role.gold < EXPAND_GOLD) {
				c.send(r.writeBoolean(false).writeString("元宝不足，扩容需要" + EXPAND_GOLD + "元宝"));
				return "expand -> refused, gold " + c.role.gold;
			}
			c.role.gold -= EXPAND_GOLD;
			c.role.bagSlots = n + EXPAND_SLOTS;
		}
		c.send(r.writeBoolean(true));
		c.send(money(c.role));
		c.send(slots(c.role));
		return "expand -> " + (n + EXPAND_SLOTS) + " slots, gold " + c.role.gold;
	}

	/**
	 * (4,8049) use an item: long itemId, int count. A silver note gives NOTE_SILVER silver each;
	 * other items are used up with no effect here. Reply: bool true, then 8051 with the item's new
	 * count (or its removal) and 8601; or bool false, string.
	 */
	String use(Connection c, Frame f) throws IOException {
		long id = f.readLong();
		int count = f.readInt();
		Reply r = new Reply(Reply.GAME, 8049);
		Item item = c.role == null ? null : find(c.role, id);
		if (item == null || count < 1 || count > item.bonusValue) {
			c.send(r.writeBoolean(false).writeString(item == null ? "道具不存在" : "道具数量不足"));
			return "use " + id + " x" + count + " -> refused";
		}
		synchronized (state) {
			item.bonusValue -= count;
			if (item.bonusValue == 0) {
				c.role.items.remove(item);
			}
			if (item.power == NOTE) {
				c.role.silver += NOTE_SILVER * count;
			}
		}
		c.send(r.writeBoolean(true));
		c.send(changes(item));
		c.send(money(c.role));
		c.send(slots(c.role));
		return "use '" + item.nickname + "' x" + count + " -> " + item.bonusValue + " left, silver " + c.role.silver;
	}

	/**
	 * (4,8051) item changes, one block: int tab, u8 n x (u8 slot, item) new, u8 n x (long id, short
	 * count, int icon) changed, u8 n x long id removed.
	 */
	static Reply changes(Item item) {
		Reply r = new Reply(Reply.GAME, 8051).writeByte(1).writeInt(item.tab).writeByte(0);
		if (item.bonusValue > 0) {
			item.writeCount(r.writeByte(1)).writeByte(0);
		} else {
			r.writeByte(0).writeByte(1).writeLong(item.id);
		}
		return r;
	}

	/** (4,8601) the player's currencies: bool true, u8 n x (u8 type, long value); 1 silver, 3 gold. */
	static Reply money(Role role) {
		return new Reply(Reply.GAME, 8601).writeBoolean(true).writeByte(2).writeByte(1).writeLong(role.silver)
				.writeByte(3).writeLong(role.gold);
	}

	/** (4,8059) the bag's slots: int slots, int used. */
	static Reply slots(Role role) {
		return new Reply(Reply.GAME, 8059).writeInt(capacity(role)).writeInt(role.items.size());
	}

	/** The nobility ranks: name, level needed, silver to rise to it, attack and defense bonus. */
	static final String[] RANKS = { "平民", "男爵", "子爵", "伯爵", "侯爵", "公爵" };
	static final int[] RANK_LEVEL = { 0, 1, 5, 10, 20, 30 };
	static final int[] RANK_SILVER = { 0, 20000, 50000, 100000, 200000, 500000 };

	/**
	 * The rank table as 7802 carries it after the role's rank (Game.loadGameData, PacketHandler.loadGrades):
	 * u8 n x (u8 id, string name, int level, int silver, u8 grade, u8 troops, int health, short
	 * attack, short defense, short speed, short luck, short, short, u8 colour key).
	 */
	static Reply writeRanks(Reply r) {
		r.writeByte(RANKS.length);
		for (int i = 0; i < RANKS.length; i++) {
			r.writeByte(i).writeString(RANKS[i]).writeInt(RANK_LEVEL[i]).writeInt(RANK_SILVER[i]).writeByte(i)
					.writeByte(i).writeInt(100 * i).writeShort(10 * i).writeShort(10 * i).writeShort(2 * i)
					.writeShort(i).writeShort(0).writeShort(0).writeByte(i == 0 ? 6 : i < 3 ? 0 : 1);
		}
		return r;
	}

	/**
	 * (4,7603) rise one nobility rank, no body: the role needs its level and pays the silver. Reply:
	 * u8 0, then 8601; or u8 1, string.
	 */
	String nobility(Connection c, Frame f) throws IOException {
		Reply r = new Reply(Reply.GAME, 7603);
		if (c.role == null) {
			c.send(r.writeByte(1).writeString("请先进入游戏"));
			return "nobility before entering -> refused";
		}
		int next = c.role.nobility + 1;
		String error = null;
		synchronized (state) {
			if (next >= RANKS.length) {
				error = "已是最高爵位";
			} else if (c.role.level < RANK_LEVEL[next]) {
				error = "等级不足，" + RANKS[next] + "需要" + RANK_LEVEL[next] + "级";
			} else if (c.role.silver < RANK_SILVER[next]) {
				error = "银两不足，" + RANKS[next] + "需要" + RANK_SILVER[next] + "银两";
			} else {
				c.role.silver -= RANK_SILVER[next];
				c.role.nobility = (byte) next;
			}
		}
		if (error != null) {
			c.send(r.writeByte(1).writeString(error));
			return "nobility -> refused, " + error;
		}
		c.send(r.writeByte(0));
		c.send(money(c.role));
		return "nobility -> " + RANKS[next] + ", silver " + c.role.silver;
	}

	static final int ACTIVATE_SILVER = 10000, INHERIT_SILVER = 10000;

	/** A general: the main one (the role) or a companion, its formation row and its potential. */
	static final class Hero {
		/** Potential attributes: 攻击, 防御, 速度, 幸运 (the attribute names of 8053). */
		static final int KINDS = 4, CAP = 3, COST = 5;
		final long id;
		final String name;
		final boolean main;
		final int image;
		final int level;
		/** 1 front, 2 middle, 3 rear, -1 in reserve. */
		int row;
		/** Potential points left to spend. */
		int potential = 20;
		final int[] points = new int[KINDS];

		Hero(long id, String name, boolean main, int image, int level, int row) {
			this.id = id;
			this.name = name;
			this.main = main;
			this.image = image;
			this.level = level;
			this.row = row;
		}
	}

	List<Hero> heroes(Role role) {
		synchronized (heroes) {
			List<Hero> list = heroes.get(role.id);
			if (list == null) {
				list = new ArrayList<>();
				list.add(new Hero(role.id, role.name, true, ICON + 20, role.level, 1));
				list.add(new Hero(role.id * 10 + 1, "张飞", false, ICON + 21, 5, 2));
				list.add(new Hero(role.id * 10 + 2, "赵云", false, ICON + 22, 3, -1));
				heroes.put(role.id, list);
			}
			return list;
		}
	}

	private Hero hero(Connection c, boolean main, long id) {
		for (Hero h : heroes(c.role)) {
			if (main ? h.main : h.id == id) {
				return h;
			}
		}
		return null;
	}

	/**
	 * (4,8080) the generals: long roleId. Reply (FormationScreen.updateDialog, PotentialPanel.handleMessage):
	 * bool true, u8 nobility, u8 count, then for the front, middle and rear rows u8, u8 n x (u8
	 * index, bool true, long id, u8 camp (1 main), u8 row, int image, [not main: int level, u8
	 * quality], string name), then the reserve u8 n x (long id, u8 0, int image, int level, u8
	 * quality, string name), u8 formation skills (0), int.
	 */
	String generals(Connection c, Frame f) throws IOException {
		Reply r = new Reply(Reply.GAME, 8080);
		if (c.role == null) {
			c.send(r.writeBoolean(false).writeString("请先进入游戏"));
			return "generals before entering -> refused";
		}
		List<Hero> list = heroes(c.role);
		r.writeBoolean(true).writeByte(c.role.nobility).writeByte(list.size());
		for (int row = 1; row <= 3; row++) {
			List<Hero> inRow = new ArrayList<>();
			for (Hero h : list) {
				if (h.row == row) {
					inRow.add(h);
				}
			}
			r.writeByte(row).writeByte(inRow.size());
			for (int i = 0; i < inRow.size(); i++) {
				Hero h = inRow.get(i);
				r.writeByte(i).writeBoolean(true).writeLong(h.id).writeByte(h.main ? 1 : 0).writeByte(h.row)
						.writeInt(h.image);
				if (!h.main) {
					r.writeInt(h.level).writeByte(1);
				}
				r.writeString(h.name);
			}
		}
		List<Hero> reserve = new ArrayList<>();
		for (Hero h : list) {
			if (h.row == -1) {
				reserve.add(h);
			}
		}
		r.writeByte(reserve.size());
		for (Hero h : reserve) {
			r.writeLong(h.id).writeByte(0).writeInt(h.image).writeInt(h.level).writeByte(0).writeString(h.name);
		}
		r.writeByte(0).writeInt(0);
		c.send(r);
		return "generals -> " + list.size();
	}

	/**
	 * (4,7620) a general's potential: bool main, [not main: long id]. Reply: bool true, string
	 * name, int silver trainings left, int potential, four strings (the activation confirms), then
	 * the potential block (writePotential).
	 */
	String potential(Connection c, Frame f) throws IOException {
		boolean main = f.readBoolean();
		long id = main ? 0 : f.readLong();
		Reply r = new Reply(Reply.GAME, 7620);
		Hero h = c.role == null ? null : hero(c, main, id);
		if (h == null) {
			c.send(r.writeBoolean(false).writeString("武将不存在"));
			return "potential of " + id + " -> not found";
		}
		r.writeBoolean(true).writeString(h.name).writeInt(c.role.activations).writeInt(h.potential);
		for (int i = 1; i <= 4; i++) {
			r.writeString("激发消耗" + ACTIVATE_SILVER * i + "银两，获得" + Hero.COST * i + "潜能值，确定激发吗？");
		}
		writePotential(r, h);
		c.send(r);
		return "potential of '" + h.name + "' -> " + h.potential;
	}

	/**
	 * (4,7621) raise one potential attribute: bool main, int kind, [not main: long id]; it costs
	 * COST potential, up to CAP points. Reply: u8 0, int reset cost, int potential, int points, int
	 * cap, int next cost (-1 at the cap), the unit block; or u8 1, string.
	 */
	String raisePotential(Connection c, Frame f) throws IOException {
		boolean main = f.readBoolean();
		int kind = f.readInt();
		long id = main ? 0 : f.readLong();
		Reply r = new Reply(Reply.GAME, 7621);
		Hero h = c.role == null ? null : hero(c, main, id);
		String error = null;
		if (h == null || kind < 1 || kind > Hero.KINDS) {
			error = "武将不存在";
		} else if (h.points[kind - 1] >= Hero.CAP) {
			error = "当前潜力发挥至极，无法继续提升！";
		} else if (h.potential < Hero.COST) {
			error = "潜能值不足";
		}
		if (error != null) {
			c.send(r.writeByte(1).writeString(error));
			return "raise potential " + kind + " -> refused, " + error;
		}
		synchronized (heroes) {
			h.potential -= Hero.COST;
			h.points[kind - 1]++;
		}
		r.writeByte(0).writeInt(resetCost(h)).writeInt(h.potential);
		writePoint(r, h, kind);
		writeUnit(r, h);
		c.send(r);
		return "raise potential " + kind + " of '" + h.name + "' -> " + h.points[kind - 1] + ", " + h.potential + " left";
	}

	/**
	 * (4,7623) reset a general's potential: bool main, [not main: long id]; the points go back to
	 * its potential for their reset cost in gold. Reply: u8 0, int potential, the potential block,
	 * then 8601; or u8 1, string.
	 */
	String resetPotential(Connection c, Frame f) throws IOException {
		boolean main = f.readBoolean();
		long id = main ? 0 : f.readLong();
		Reply r = new Reply(Reply.GAME, 7623);
		Hero h = c.role == null ? null : hero(c, main, id);
		int cost = h == null ? 0 : resetCost(h);
		synchronized (state) {
			if (h == null || c.role.gold < cost) {
				c.send(r.writeByte(1).writeString(h == null ? "武将不存在" : "元宝不足"));
				return "reset potential -> refused";
			}
			c.role.gold -= cost;
			for (int k = 0; k < Hero.KINDS; k++) {
				h.potential += Hero.COST * h.points[k];
				h.points[k] = 0;
			}
		}
		r.writeByte(0).writeInt(h.potential);
		writePotential(r, h);
		c.send(r);
		c.send(money(c.role));
		return "reset potential of '" + h.name + "' -> " + h.potential + ", gold " + c.role.gold;
	}

	/**
	 * (4,7622) activate potential with silver: bool main, [not main: long id], int level (1-4), int
	 * count; each costs ACTIVATE_SILVER x level silver and one of the role's activations and gives
	 * COST x level potential. Reply: bool true, int activations left, int potential, then 8601; or
	 * bool false, string.
	 */
	String activatePotential(Connection c, Frame f) throws IOException {
		boolean main = f.readBoolean();
		long id = main ? 0 : f.readLong();
		int level = f.readInt();
		int count = f.readInt();
		Reply r = new Reply(Reply.GAME, 7622);
		Hero h = c.role == null ? null : hero(c, main, id);
		String error = null;
		synchronized (state) {
			if (h == null || level < 1 || level > 4 || count < 1) {
				error = "武将不存在";
			} else if (c.role.activations < count) {
				error = "今日银币激发次数已用完";
			} else if (c.role.silver < ACTIVATE_SILVER * level * count) {
				error = "银两不足";
			} else {
				c.role.silver -= ACTIVATE_SILVER * level * count;
				c.role.activations -= count;
				h.potential += Hero.COST * level * count;
			}
		}
		if (error != null) {
			c.send(r.writeBoolean(false).writeString(error));
			return "activate potential -> refused, " + error;
		}
		c.send(r.writeBoolean(true).writeInt(c.role.activations).writeInt(h.potential));
		c.send(money(c.role));
		return "activate potential of '" + h.name + "' x" + count + " -> " + h.potential + ", silver " + c.role.silver;
	}

	/**
	 * (4,7625) inherit potential: bool with a rune, bool source main, long source id, bool target
	 * main, long target id. The source's points return to its potential, which goes over to the
	 * target: with silver (INHERIT_SILVER) at 80%, with a rune whole (the stand-in's bags hold no
	 * rune). Reply: bool true, int source potential, the source's potential block, int target
	 * potential, then 8601; or bool false, string.
	 */
	String inheritPotential(Connection c, Frame f) throws IOException {
		boolean rune = f.readBoolean();
		boolean srcMain = f.readBoolean();
		long srcId = f.readLong();
		boolean dstMain = f.readBoolean();
		long dstId = f.readLong();
		Reply r = new Reply(Reply.GAME, 7625);
		Hero src = c.role == null ? null : hero(c, srcMain, srcId);
		Hero dst = c.role == null ? null : hero(c, dstMain, dstId);
		String error = null;
		int given = 0;
		synchronized (state) {
			if (src == null || dst == null || src == dst) {
				error = "请选择两个不同的武将";
			} else if (rune) {
				error = "没有传承符文";
			} else if (c.role.silver < INHERIT_SILVER) {
				error = "银两不足";
			} else {
				c.role.silver -= INHERIT_SILVER;
				for (int k = 0; k < Hero.KINDS; k++) {
					src.potential += Hero.COST * src.points[k];
					src.points[k] = 0;
				}
				given = src.potential * 8 / 10;
				dst.potential += given;
				src.potential = 0;
			}
		}
		if (error != null) {
			c.send(r.writeBoolean(false).writeString(error));
			return "inherit potential -> refused, " + error;
		}
		r.writeBoolean(true).writeInt(src.potential);
		writePotential(r, src);
		c.send(r.writeInt(dst.potential));
		c.send(money(c.role));
		return "inherit potential '" + src.name + "' -> '" + dst.name + "' +" + given;
	}

	/**
	 * (4,7624) the count chosen for the highest activation (玄级激发, level 4): int count. Reply:
	 * string, the confirm text for that count.
	 */
	String activationCount(Connection c, Frame f) throws IOException {
		int count = f.readInt();
		c.send(new Reply(Reply.GAME, 7624).writeString("激发" + count + "次消耗" + ACTIVATE_SILVER * 4 * count + "银两，获得"
				+ Hero.COST * 4 * count + "潜能值，确定激发吗？"));
		return "activation count " + count;
	}

	/** Gold for resetting: 10 a point raised. */
	private static int resetCost(Hero h) {
		int n = 0;
		for (int p : h.points) {
			n += p;
		}
		return 10 * n;
	}

	private static void writePoint(Reply r, Hero h, int kind) {
		int p = h.points[kind - 1];
		r.writeInt(p).writeInt(Hero.CAP).writeInt(p < Hero.CAP ? Hero.COST : -1);
	}

	/** int n x (u8 kind, int points, int cap, int next cost or -1, u8), long reset cost, the unit block. */
	private static void writePotential(Reply r, Hero h) {
		r.writeInt(Hero.KINDS);
		for (int k = 1; k <= Hero.KINDS; k++) {
			writePoint(r.writeByte(k), h, k);
			r.writeByte(0);
		}
		r.writeLong(resetCost(h));
		writeUnit(r, h);
	}

	/**
	 * The general's stats (GeneralPanel.fillUnitState): int, int, short level, u8 troop type, u8,
	 * int, string, string, int health, int mana, int attack, int defense, int speed, string, 4 ints,
	 * 8 shorts.
	 */
	private static void writeUnit(Reply r, Hero h) {
		r.writeInt(0).writeInt(1).writeShort(h.level).writeByte(1).writeByte(0).writeInt(0).writeString(h.name)
				.writeString("").writeInt(100 + 10 * h.level).writeInt(50).writeInt(20 + 5 * h.points[0])
				.writeInt(20 + 5 * h.points[1]).writeInt(10 + 5 * h.points[2]).writeString("");
		for (int i = 0; i < 4; i++) {
			r.writeInt(0);
		}
		for (int i = 0; i < 8; i++) {
			r.writeShort(0);
		}
	}
}
