/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * The bag (背包): its tab list and the game's data tables (8053, on entering the world), the
 * capacity (8034), one tab's items (8001), an item's tips (8002), selling (8033) and expanding
 * (8048), using an item (8049), the nobility ranks (7603; their table goes out with entering the
 * world, 7802), and the generals' list (8080) with their potential (7620 detail, 7621 upgrade, 7622 activation and 7624 its count, 7623 reset, 7625 inheriting);
 * the general panel: a player's info (7805), the generals (8024), a general's detail (8017), equip
 * (8010) and take off (8011), dismiss (8016), exp cards (8032), the new-equipment notice (8052),
 * the team (8031) and the titles (7825, 7826; 7827 with a nobility rank). Each reply has the layout of the client's reader for it (TradePanel, QueueHandler,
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
	/** The equipment pack (装备礼包), a usable item type whose use gives a helmet, and tells of it (8052). */
	static final int PACK = 8;
	/** Item icons are the placeholder sprites ICON + kind (equipment) and ICON + 10 + type. */
	static final int ICON = 1300;

	private final State state;
	/** Each role's generals, by role id: the role itself (the main general) and two more. */
	private final Map<Long, List<Hero>> heroes = new HashMap<>();

	BagHandlers(State state) {
		this.state = state;
	}

	/** The starting bag: three pieces of equipment, usable items (one not for sale), a gem and a material. */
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
		// for the generals: a second weapon, and exp cards (used on a general; a quality of their own sorts them last)
		role.items.add(Item.equipment("铁剑", 5, 1, 4000));
		Item card = Item.stack(USE, "经验卡", 7, 3, 500);
		card.grade = CARD;
		card.extra = 9;
		card.camp = 2;
		role.items.add(card);
		Item pack = Item.stack(USE, "装备礼包", PACK, 1, 100);
		pack.camp = 2;
		role.items.add(pack);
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

	/** Attribute names by type (8053's first table): the forge's, the potential's (1-4) and the general panel's. */
	static final String[] ATTRS = { "", "攻击", "防御", "生命", "速度", "幸运", "法力", "命中", "格挡", "抗暴", "韧性", "暴击", "闪避",
			"破甲", "免伤", "反击", "连击", "", "", "", "", "", "", "", "吸血", "反伤" };

	/**
	 * (4,8053) the data tables, pushed on entering the world (PacketHandler.onDataTablesLoad): u8 n x
	 * (u8 type, string name) attribute names, u8 n x (u8 quality, int colour), u8 n x (u8, string)
	 * soldier names, three formation row names, bool + int gold, bool vip, three longs (flower, egg,
	 * horn cost), the bag's tabs (TradePanel.loadRewards: u8 n x (int score, string name, u8
	 * order)), the forge's cooldown (bool ready, long ms), long guide progress, and the wine
	 * reward's u8 state and long millis.
	 */
	static Reply tables(Role role, long cooldown) {
		capacity(role);
		Reply r = new Reply(Reply.GAME, 8053);
		int n = 0;
		for (String a : ATTRS) {
			n += a.isEmpty() ? 0 : 1;
		}
		r.writeByte(n);
		for (int t = 0; t < ATTRS.length; t++) {
			if (!ATTRS[t].isEmpty()) {
				r.writeByte(t).writeString(ATTRS[t]);
			}
		}
		int[] colours = { 0xFFFFFF, 0x3CC85A, 0x4A90E2, 0xB05CE0, 0xFF9A2E };
		r.writeByte(colours.length);
		for (int q = 0; q < colours.length; q++) {
			r.writeByte(q + 1).writeInt(colours[q]);
		}
		String[] soldiers = { "步兵", "骑兵", "弓兵" };
		r.writeByte(soldiers.length);
		for (int i = 0; i < soldiers.length; i++) {
			r.writeByte(i + 1).writeString(soldiers[i]);
		}
		r.writeString("前军").writeString("中军").writeString("后军");
		r.writeBoolean(true).writeInt(role.gold);
		r.writeBoolean(false);
		r.writeLong(10).writeLong(10).writeLong(SocialHandlers.HORN_GOLD);
		r.writeByte(TAB_NAMES.length);
		for (int i = 0; i < TAB_NAMES.length; i++) {
			r.writeInt(EQUIP + i).writeString(TAB_NAMES[i]).writeByte(i + 1);
		}
		r.writeBoolean(cooldown == 0).writeLong(cooldown);
		r.writeLong(0);
		r.writeByte(-1).writeLong(0);
		return r;
	}

	/** (4,8034) the capacity: long roleId. Reply: bool true, int slots, int used. */
	String capacity(Connection c, Frame f) throws IOException {
		Reply r = new Reply(Reply.GAME, 8034);
		if (c.role == null) {
			return c.refuseOutside(r.writeBoolean(false), "bag capacity");
		}
		int n = capacity(c.role);
		c.send(r.writeBoolean(true).writeInt(n).writeInt(used(c.role)));
		return "bag capacity -> " + used(c.role) + "/" + n;
	}

	/** (4,8001) one tab's items: long roleId, int tab score. Reply: bool true, int n, n items. */
	String tab(Connection c, Frame f) throws IOException {
		f.readLong();
		int tab = f.readInt();
		Reply r = new Reply(Reply.GAME, 8001);
		if (c.role == null) {
			return c.refuseOutside(r.writeBoolean(false), "bag tab");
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
	 * itemId], bool paired, [paired: long itemId]. The item asked for: a gem by its code (the forge's),
	 * the bag's item by its id or kind, else a dungeon's reward by its kind. Reply: bool true, u8 n x
	 * string (the name first), bool paired, [u8 n x string].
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
		List<String> tips = c.role == null ? null : !byId && ForgeHandlers.isGemCode(kind) ? ForgeHandlers.itemTips(kind)
				: item != null ? item.tips() : byId ? null : DungeonHandlers.tips(kind);
		Item other = paired && c.role != null ? find(c.role, pairedId) : null;
		if (tips == null || paired && other == null) {
			c.send(r.writeBoolean(false).writeString("道具不存在"));
			return "item tips " + (byId ? id : kind) + " -> not found";
		}
		r.writeBoolean(true);
		writeTips(r, tips);
		r.writeBoolean(paired);
		if (paired) {
			writeTips(r, other.tips());
		}
		c.send(r);
		return "item tips '" + (item != null ? item.nickname : tips.get(0).replaceAll("<[^>]*>", "")) + "'" + (paired ? " with '" + other.nickname + "'" : "");
	}

	private static Item kindOf(Role role, int kind) {
		for (Item item : role.items) {
			if (item.power == kind) {
				return item;
			}
		}
		return null;
	}

	private static void writeTips(Reply r, List<String> tips) {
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
			return c.refuseOutside(r.writeBoolean(false), "sell");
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
		c.send(WorldEntry.money(c.role));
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
			return c.refuseOutside(r.writeBoolean(false), "expand");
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
		c.send(WorldEntry.money(c.role));
		c.send(slots(c.role));
		return "expand -> " + (n + EXPAND_SLOTS) + " slots, gold " + c.role.gold;
	}

	/**
	 * (4,8049) use an item: long itemId, int count. A silver note gives NOTE_SILVER silver each, an
	 * equipment pack a helmet (and its notice, 8052); other items are used up with no effect here. Reply: bool true, then 8051 with the item's new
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
		c.send(WorldEntry.money(c.role));
		if (item.power == PACK) {
			Item helmet = Item.equipment("铜盔", 1, 1, 1500);
			helmet.slot = ICON + 9; // ICON + 1 is another sprite
			c.role.items.add(helmet);
			c.send(helmet.write(new Reply(Reply.GAME, 8051).writeByte(1).writeInt(EQUIP).writeByte(1).writeByte(0))
					.writeByte(0).writeByte(0));
			c.send(notice(c.role, helmet));
		}
		c.send(slots(c.role));
		return "use '" + item.nickname + "' x" + count + " -> " + item.bonusValue + " left, silver " + c.role.silver;
	}

	/**
	 * (4,8051) item changes, one block: int tab, u8 n x (u8 slot, item) new, u8 n x (long id, short
	 * count, int icon) changed, u8 n x long id removed.
	 */
	static Reply changes(Item item) {
		return writeChanges(new Reply(Reply.GAME, 8051), item);
	}

	static Reply writeChanges(Reply r, Item item) {
		r.writeByte(1).writeInt(item.tab).writeByte(0);
		if (item.bonusValue > 0) {
			item.writeCount(r.writeByte(1)).writeByte(0);
		} else {
			r.writeByte(0).writeByte(1).writeLong(item.id);
		}
		return r;
	}

	/** (4,8059) the bag's slots: int slots, int used. */
	static Reply slots(Role role) {
		return new Reply(Reply.GAME, 8059).writeInt(capacity(role)).writeInt(used(role));
	}

	/** The bag's used slots: the role's items but what its generals wear. */
	static int used(Role role) {
		int n = 0;
		for (Item item : role.items) {
			n += item.tab == WORN ? 0 : 1;
		}
		return n;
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
	 * u8 0, then 8601 and the rank's title (7827); or u8 1, string.
	 */
	String nobility(Connection c, Frame f) throws IOException {
		Reply r = new Reply(Reply.GAME, 7603);
		if (c.role == null) {
			return c.refuseOutside(r.writeByte(1), "nobility");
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
		c.send(WorldEntry.money(c.role));
		if (titleGot(next) != null) {
			c.send(titleGot(next));
		}
		return "nobility -> " + RANKS[next] + ", silver " + c.role.silver;
	}

	static final int ACTIVATE_SILVER = 10000, INHERIT_SILVER = 10000;

	/** A general: the main one (the role) or a companion, its formation row and its potential. */
	static final class Hero {
		/** Potential attributes: 攻击, 防御, 生命, 速度 (the attribute names of 8053). */
		static final int KINDS = 4, CAP = 3, COST = 5;
		final long id;
		final String name;
		final boolean main;
		final int image;
		int level, exp;
		/** The troop type (8053's soldier names); main weapons of grade 5, 6, 7 fit types 3, 2, 1. */
		final int troop;
		/** The equipment it wears: items of the role whose tab is WORN. */
		final List<Item> worn = new ArrayList<>();
		/** 1 front, 2 middle, 3 rear; negative in reserve (-2: off the middle row). */
		int row;
		/** Its slot in its row. */
		int tier;
		/** Potential points left to spend. */
		int potential = 20;
		final int[] points = new int[KINDS];

		Hero(long id, String name, boolean main, int image, int level, int row, int troop) {
			this.id = id;
			this.troop = troop;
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
				list.add(new Hero(role.id, role.name, true, ICON + 20, role.level, 1, 3));
				list.add(new Hero(role.id * 10 + 1, "张飞", false, ICON + 21, 5, 2, 1));
				list.add(new Hero(role.id * 10 + 2, "赵云", false, ICON + 22, 3, -2, 2));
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
			return c.refuseOutside(r.writeBoolean(false), "generals");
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
				r.writeByte(h.tier).writeBoolean(true).writeLong(h.id).writeByte(h.main ? 1 : 2).writeByte(h.row)
						.writeInt(h.image);
				if (!h.main) {
					r.writeInt(h.level).writeByte(1);
				}
				r.writeString(h.name);
			}
		}
		List<Hero> reserve = new ArrayList<>();
		for (Hero h : list) {
			if (h.row < 0) {
				reserve.add(h);
			}
		}
		r.writeByte(reserve.size());
		for (Hero h : reserve) {
			r.writeLong(h.id).writeByte(-h.row).writeInt(h.image).writeInt(h.level).writeByte(0).writeString(h.name);
		}
		r.writeByte(SKILLS.length);
		for (int i = 0; i < SKILLS.length; i++) {
			r.writeString(SKILLS[i][0]).writeInt(i + 1).writeInt(1781 + i).writeString(SKILLS[i][1]);
		}
		synchronized (skills) {
			r.writeInt(skills.getOrDefault(c.role.id, 1));
		}
		c.send(r);
		return "generals -> " + list.size();
	}

	/** The formation skills (7815): name, description; a skill's code is its index + 1. */
	static final String[][] SKILLS = { { "锋矢阵", "前军攻击提高10%" }, { "鹤翼阵", "后军防御提高10%" } };
	private final Map<Long, Integer> skills = new HashMap<>();

	/**
	 * (4,8081) a general placed on a slot of its row, or moved within it: long roleId, bool main,
	 * [not main: long id], u8 row, u8 tier. The general on that slot goes to the reserve. Reply
	 * (FormationScreen.onResponse8081): bool true, u8 row, u8 n x (bool true, u8 tier, long id, u8
	 * camp) for the row, bool displaced, [u8 row, u8 tier, long id, u8 camp]; or bool false, string.
	 */
	String place(Connection c, Frame f) throws IOException {
		f.readLong();
		boolean main = f.readBoolean();
		Hero h = hero(c, main, main ? 0 : f.readLong());
		int row = f.readByte(), tier = f.readByte();
		Reply r = new Reply(Reply.GAME, 8081);
		Hero there = null;
		for (Hero o : h == null ? List.<Hero>of() : heroes(c.role)) {
			if (o != h && o.row == row && o.tier == tier) {
				there = o;
			}
		}
		String error = h == null ? "武将不存在" : Math.abs(h.row) != row ? "只能上阵到本军" : there != null && there.main ? "主将不能下阵！" : null;
		if (error != null) {
			c.send(r.writeBoolean(false).writeString(error));
			return "place -> refused, " + error;
		}
		if (there != null) {
			there.row = -row;
		}
		h.row = row;
		h.tier = tier;
		List<Hero> inRow = new ArrayList<>();
		for (Hero o : heroes(c.role)) {
			if (o.row == row) {
				inRow.add(o);
			}
		}
		r.writeBoolean(true).writeByte(row).writeByte(inRow.size());
		for (Hero o : inRow) {
			r.writeBoolean(true).writeByte(o.tier).writeLong(o.id).writeByte(o.main ? 1 : 2);
		}
		r.writeBoolean(there != null);
		if (there != null) {
			r.writeByte(row).writeByte(tier).writeLong(there.id).writeByte(2);
		}
		c.send(r);
		return "place -> " + h.name + " at " + row + "/" + tier + (there != null ? ", " + there.name + " off" : "");
	}

	/**
	 * (4,8082) a general taken off: long roleId, bool main, [not main: long id], u8 row, u8 tier.
	 * Reply (FormationScreen.onResponse8082): bool true; or bool false, string.
	 */
	String takeOff(Connection c, Frame f) throws IOException {
		f.readLong();
		boolean main = f.readBoolean();
		Hero h = hero(c, main, main ? 0 : f.readLong());
		Reply r = new Reply(Reply.GAME, 8082);
		String error = h == null ? "武将不存在" : h.main ? "主将不能下阵！" : h.row < 0 ? "该武将未上阵" : null;
		if (error != null) {
			c.send(r.writeBoolean(false).writeString(error));
			return "take off -> refused, " + error;
		}
		h.row = -h.row;
		c.send(r.writeBoolean(true));
		return "take off -> " + h.name;
	}

	/** (4,7815) the formation skill switched: int code. Reply (FormationScreen.onInventoryUpdate): u8 0; or u8 1, string. */
	String formationSkill(Connection c, Frame f) throws IOException {
		int code = f.readInt();
		Reply r = new Reply(Reply.GAME, 7815);
		if (code < 1 || code > SKILLS.length) {
			c.send(r.writeByte(1).writeString("没有该阵法"));
			return "formation skill -> refused";
		}
		synchronized (skills) {
			skills.put(c.role.id, code);
		}
		c.send(r.writeByte(0));
		return "formation skill -> " + SKILLS[code - 1][0];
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
		c.send(WorldEntry.money(c.role));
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
		c.send(WorldEntry.money(c.role));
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
		c.send(WorldEntry.money(c.role));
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
	 * int, string, string, int 生命, int 攻击, int 防御, int 速度, int 法力 (the order AttributeLabels shows
	 * them in), string, 4 ints, 8 shorts.
	 */
	private static void writeUnit(Reply r, Hero h) {
		r.writeInt(h.exp).writeInt(100 * h.level).writeShort(h.level).writeByte(h.troop).writeByte(Math.max(h.row, 0))
				.writeInt(power(h)).writeString(h.name).writeString(h.name + "，" + (h.main ? "主将" : "副将") + "，" + h.level + "级").writeInt(100 + 10 * h.level + 5 * h.points[2]).writeInt(20 + 5 * h.points[0])
				.writeInt(20 + 5 * h.points[1]).writeInt(10 + 5 * h.points[3]).writeInt(50).writeString("");
		for (int i = 0; i < 4; i++) {
			r.writeInt(0);
		}
		for (int i = 0; i < 8; i++) {
			r.writeShort(0);
		}
	}

	// The generals' panel (GeneralPanel, HUD icon 140): a player's info (7805), the generals (8024),
	// a general's detail (8017), equip (8010) and take off (8011), dismiss (8016), an exp card on a
	// general (8032), the team (8031) and the titles (7825-7827).

	/** What a general wears stays among the role's items under this tab (the client's mark of an item put on). */
	static final int WORN = 10006;
	/** An exp card (grade 21, extra flag 8: used on a general) gives CARD_EXP exp. */
	static final int CARD = 21, CARD_EXP = 60;

	private static int power(Hero h) {
		int n = 10 * h.level;
		for (Item i : h.worn) {
			n += 5 * i.level + 20;
		}
		return n;
	}

	/** The role of that id: the caller's own or another's. */
	private Role roleOf(Connection c, long id) {
		return c.role != null && c.role.id == id ? c.role : state.roleById(id);
	}

	/**
	 * (4,7805) a player's info: long id (a role, or one of the social lists' other players). Reply: u8 0, string name, u8 camp, u8 troop, short level,
	 * int exp, int exp to the next level, string legion, u8 nobility, int vip, int fame, int charm,
	 * int flowers, int eggs; or u8 1, string.
	 */
	String info(Connection c, Frame f, List<SocialHandlers.Player> others) throws IOException {
		return info(c, f, others, "无");
	}

	/** The same, the other players of a legion named legion. */
	String info(Connection c, Frame f, List<SocialHandlers.Player> others, String legion) throws IOException {
		long id = f.readLong();
		Role role = roleOf(c, id);
		Reply r = new Reply(Reply.GAME, 7805);
		for (SocialHandlers.Player p : role == null ? others : List.<SocialHandlers.Player>of()) {
			if (p.id == id) {
				c.send(r.writeByte(0).writeString(p.name).writeByte(p.camp).writeByte(1).writeShort(p.level).writeInt(0)
						.writeInt(100 * p.level).writeString(legion).writeByte(0).writeInt(0).writeInt(0).writeInt(0).writeInt(0)
						.writeInt(0));
				return "player info '" + p.name + "'";
			}
		}
		if (role == null) {
			c.send(r.writeByte(1).writeString("该玩家不存在"));
			return "player info -> unknown";
		}
		r.writeByte(0).writeString(role.name).writeByte(0).writeByte(heroes(role).get(0).troop).writeShort(role.level)
				.writeInt(role.exp).writeInt(role.expToNext()).writeString("无").writeByte(role.nobility).writeInt(0)
				.writeInt(role.points).writeInt(0).writeInt(0).writeInt(0);
		c.send(r);
		return "player info '" + role.name + "'";
	}

	/**
	 * (4,8024) the generals: long playerId. Reply: bool true, the main general (long id, u8 type 1,
	 * u8 rank, u8 tier, string name, short level), u8 n others x (int index, long id, u8 type 0, u8
	 * rank, string name, short level, int points, u8 tier).
	 */
	String generalList(Connection c, Frame f) throws IOException {
		Role role = roleOf(c, f.readLong());
		Reply r = new Reply(Reply.GAME, 8024);
		if (role == null) {
			c.send(r.writeBoolean(false).writeString("请先进入游戏"));
			return "general list -> refused";
		}
		List<Hero> list = heroes(role);
		Hero main = list.get(0);
		r.writeBoolean(true).writeLong(role.id).writeByte(1).writeByte(3).writeByte(0).writeString(main.name)
				.writeShort(main.level).writeByte(list.size() - 1);
		for (int i = 1; i < list.size(); i++) {
			Hero h = list.get(i);
			r.writeInt(i).writeLong(h.id).writeByte(0).writeByte(1).writeString(h.name).writeShort(h.level)
					.writeInt(power(h)).writeByte(1);
		}
		c.send(r);
		return "general list -> " + list.size();
	}

	/** The general a request names: long role id, bool main, [not main: long general id]. */
	private Hero general(Connection c, Frame f) {
		Role role = roleOf(c, f.readLong());
		boolean main = f.readBoolean();
		long id = main ? 0 : f.readLong();
		if (role == null) {
			return null;
		}
		for (Hero h : heroes(role)) {
			if (main ? h.main : h.id == id) {
				return h;
			}
		}
		return null;
	}

	/**
	 * (4,8017) a general's detail: long role id, bool main, [long id]. Reply: bool true, u8 n, int
	 * WORN, n x (long item id, u8 grade, int icon, u8 extra), the unit block, int power.
	 */
	String generalDetail(Connection c, Frame f) throws IOException {
		Hero h = general(c, f);
		Reply r = new Reply(Reply.GAME, 8017);
		if (h == null) {
			c.send(r.writeBoolean(false).writeString("武将不存在"));
			return "general detail -> not found";
		}
		r.writeBoolean(true).writeByte(h.worn.size()).writeInt(WORN);
		for (Item i : h.worn) {
			r.writeLong(i.id).writeByte(i.grade).writeInt(i.slot).writeByte(i.extra);
		}
		writeUnit(r, h);
		c.send(r.writeInt(power(h)));
		return "general detail '" + h.name + "' -> " + h.worn.size() + " worn";
	}

	/** An item's move between the bag and a general: int tab (WORN when put on), the item. */
	private static void writeMove(Reply r, Item i) {
		i.write(r.writeInt(i.tab));
	}

	/**
	 * (4,8010) equip: long role id, bool main, [long general id], bool all, [long item id]; all puts on
	 * the last notice's equipment (8052), or every piece of the bag that fits the general. Reply: bool true, int n, n moves (what comes
	 * off first), then 8051 with what left the bag, 8059 and the general's stats (8057); or bool false, string.
	 */
	String equip(Connection c, Frame f) throws IOException {
		Hero h = c.role == null ? null : general(c, f);
		boolean all = f.readBoolean();
		long id = all ? 0 : f.readLong();
		Reply r = new Reply(Reply.GAME, 8010);
		List<Item> on = new ArrayList<>();
		List<Item> notice = all ? notices.remove(c.role.id) : null;
		if (h != null) {
			for (Item i : notice != null ? notice : c.role.items) {
				if (i.tab == EQUIP && (all ? fits(h, i) && !hasGrade(on, i.grade) : i.id == id)) {
					on.add(i);
				}
			}
		}
		if (on.isEmpty()) {
			c.send(r.writeBoolean(false).writeString(h == null ? "武将不存在" : "没有可穿的装备"));
			return "equip -> refused";
		}
		List<Item> off = new ArrayList<>();
		synchronized (state) {
			for (Item i : on) {
				for (Item w : new ArrayList<>(h.worn)) {
					if (w.grade == i.grade) {
						h.worn.remove(w);
						w.tab = EQUIP;
						off.add(w);
					}
				}
				h.worn.add(i);
				i.tab = WORN;
			}
		}
		r.writeBoolean(true).writeInt(off.size() + on.size());
		for (Item i : off) {
			writeMove(r, i);
		}
		for (Item i : on) {
			writeMove(r, i);
		}
		c.send(r);
		Reply gone = new Reply(Reply.GAME, 8051).writeByte(1).writeInt(EQUIP).writeByte(0).writeByte(0).writeByte(on.size());
		for (Item i : on) {
			gone.writeLong(i.id);
		}
		c.send(gone);
		c.send(slots(c.role));
		c.send(unit(h));
		return "equip '" + h.name + "' with " + on.size() + ", " + off.size() + " off";
	}

	private static boolean hasGrade(List<Item> items, byte grade) {
		for (Item i : items) {
			if (i.grade == grade) {
				return true;
			}
		}
		return false;
	}

	/** (4,8057) a general's changed stats: the unit block. */
	private static Reply unit(Hero h) {
		Reply r = new Reply(Reply.GAME, 8057);
		writeUnit(r, h);
		return r;
	}

	/** Whether the general may wear the item: its level and, for a main weapon, its troop type. */
	private static boolean fits(Hero h, Item i) {
		return i.level <= h.level && (i.grade < 5 || i.grade + h.troop == 8);
	}

	/**
	 * (4,8011) take off: long role id, bool main, [long general id], bool all, [long item id]. The bag
	 * needs room. Reply: bool true, int n, n moves, then 8059 and 8057; or bool false, string.
	 */
	String unequip(Connection c, Frame f) throws IOException {
		Hero h = c.role == null ? null : general(c, f);
		boolean all = f.readBoolean();
		long id = all ? 0 : f.readLong();
		Reply r = new Reply(Reply.GAME, 8011);
		List<Item> off = new ArrayList<>();
		if (h != null) {
			for (Item i : h.worn) {
				if (all || i.id == id) {
					off.add(i);
				}
			}
		}
		String error = off.isEmpty() ? "没有这件装备" : used(c.role) + off.size() > capacity(c.role) ? "背包已满" : null;
		if (error != null) {
			c.send(r.writeBoolean(false).writeString(error));
			return "unequip -> refused, " + error;
		}
		synchronized (state) {
			h.worn.removeAll(off);
			r.writeBoolean(true).writeInt(off.size());
			for (Item i : off) {
				i.tab = EQUIP;
				writeMove(r, i);
			}
		}
		c.send(r);
		c.send(slots(c.role));
		c.send(unit(h));
		return "unequip '" + h.name + "' -> " + off.size() + " off";
	}

	/** Whether the role has a general (not the main one) of that id, whom 8016 dismisses. */
	boolean hasGeneral(Role role, long id) {
		for (Hero h : heroes(role)) {
			if (!h.main && h.id == id) {
				return true;
			}
		}
		return false;
	}

	/** (4,8016) dismiss a general: long role id, long general id; it must wear nothing. Reply: bool true; or bool false, string. */
	String dismiss(Connection c, Frame f) throws IOException {
		f.readLong();
		long id = f.readLong();
		Reply r = new Reply(Reply.GAME, 8016);
		List<Hero> list = heroes(c.role);
		synchronized (heroes) {
			for (Hero h : list) {
				if (!h.main && h.id == id) {
					if (!h.worn.isEmpty()) {
						c.send(r.writeBoolean(false).writeString("请先卸下武将的装备"));
						return "dismiss '" + h.name + "' -> refused, wears equipment";
					}
					list.remove(h);
					c.send(r.writeBoolean(true));
					return "dismiss '" + h.name + "' -> " + list.size() + " generals";
				}
			}
		}
		c.send(r.writeBoolean(false).writeString("武将不存在"));
		return "dismiss " + id + " -> not found";
	}

	/**
	 * (4,8032) an exp card on a general: long role id, bool main, [long general id], long item
	 * id, u8 count. A general rises no higher than the role. Reply: bool true, int, short level, int
	 * exp, the item's change (8051's block); or bool false, string.
	 */
	String expCard(Connection c, Frame f) throws IOException {
		Hero h = c.role == null ? null : general(c, f);
		Item item = c.role == null ? null : find(c.role, f.readLong());
		int count = f.readByte();
		Reply r = new Reply(Reply.GAME, 8032);
		String error = h == null ? "武将不存在" : item == null || item.grade != CARD || count < 1 || count > item.bonusValue
				? "道具数量不足" : h.level >= c.role.level && h.exp >= 100 * h.level ? "副将等级不能超过主将" : null;
		if (error != null) {
			c.send(r.writeBoolean(false).writeString(error));
			return "exp card -> refused, " + error;
		}
		synchronized (state) {
			item.bonusValue -= count;
			if (item.bonusValue == 0) {
				c.role.items.remove(item);
			}
			h.exp += CARD_EXP * count;
			while (h.exp >= 100 * h.level && h.level < c.role.level) {
				h.exp -= 100 * h.level;
				h.level++;
			}
			h.exp = Math.min(h.exp, 100 * h.level);
		}
		r.writeBoolean(true).writeInt(0).writeShort(h.level).writeInt(h.exp);
		c.send(writeChanges(r, item));
		c.send(slots(c.role));
		return "exp card x" + count + " on '" + h.name + "' -> level " + h.level + ", exp " + h.exp;
	}

	/** Titles: type, its picture (a sprite, the client's title id) and name; a role gets the first at the start, the others with its nobility (TITLE_RANK). */
	static final Object[][] TITLES = { { 1, 6301, "初出茅庐" }, { 2, 6302, "男爵新贵" }, { 3, 6303, "子爵名门" } };
	static final int[] TITLE_RANK = { 0, 1, 2 };
	/** Each role's shown title type (-1 hidden), by role id. */
	private final Map<Long, Integer> shownTitles = new HashMap<>();

	/** The titles the role has: those of its nobility. */
	private static List<Object[]> titles(Role role) {
		List<Object[]> list = new ArrayList<>();
		for (int i = 0; i < TITLES.length; i++) {
			if (role.nobility >= TITLE_RANK[i]) {
				list.add(TITLES[i]);
			}
		}
		return list;
	}

	/** (4,7827) a title got: int its picture. */
	static Reply titleGot(int rank) {
		for (int i = 0; i < TITLES.length; i++) {
			if (TITLE_RANK[i] == rank) {
				return new Reply(Reply.GAME, 7827).writeInt((Integer) TITLES[i][1]);
			}
		}
		return null;
	}

	/**
	 * (4,7825) the role's titles, no body. Reply: u8 0, n x (int type, int picture, string name),
	 * int -1, [none: string].
	 */
	String titleList(Connection c, Frame f) throws IOException {
		Reply r = new Reply(Reply.GAME, 7825);
		if (c.role == null) {
			return c.refuseOutside(r.writeByte(1), "titles");
		}
		List<Object[]> list = titles(c.role);
		r.writeByte(0);
		for (Object[] t : list) {
			r.writeInt((Integer) t[0]).writeInt((Integer) t[1]).writeString((String) t[2]);
		}
		r.writeInt(-1);
		if (list.isEmpty()) {
			r.writeString("还没有获得华丽称号");
		}
		c.send(r);
		return "titles -> " + list.size();
	}

	/** (4,7826) show a title: short type, -1 hides it. Reply: u8 0, bool true; or u8 1, string. */
	String titleChoice(Connection c, Frame f) throws IOException {
		int type = f.readShort();
		Reply r = new Reply(Reply.GAME, 7826);
		boolean had = type == -1;
		for (Object[] t : c.role == null ? new ArrayList<Object[]>() : titles(c.role)) {
			had |= (Integer) t[0] == type;
		}
		if (c.role == null || !had) {
			c.send(r.writeByte(1).writeString("没有这个称号"));
			return "title " + type + " -> refused";
		}
		shownTitles.put(c.role.id, type);
		c.send(r.writeByte(0).writeBoolean(true));
		return "title " + (type == -1 ? "hidden" : TITLES[type - 1][2]);
	}

	/** Each role's last new-equipment notice, which 立刻穿上 (8010, all) puts on, by role id. */
	private final Map<Long, List<Item>> notices = new HashMap<>();

	/**
	 * (4,8052) new equipment for the main general: u8 n, string general, long id, u8 type 1, n x
	 * (int tab, string name, long item id, u8 stars, u8 quality, int icon), string, then u8 0 more.
	 */
	private Reply notice(Role role, Item item) {
		Hero h = heroes(role).get(0);
		notices.put(role.id, new ArrayList<>(List.of(item)));
		return new Reply(Reply.GAME, 8052).writeByte(1).writeString(h.name).writeLong(h.id).writeByte(1)
				.writeInt(item.tab).writeString(item.nickname).writeLong(item.id).writeByte(item.sortRank).writeByte(item.camp)
				.writeInt(item.slot).writeString("获得新装备，是否立刻穿上？").writeByte(0);
	}

	/**
	 * (4,8031) the team, the generals in the formation: long role id. Reply: bool true, u8 n x
	 * (string name, int colour, int image, int power); or bool false, string.
	 */
	String team(Connection c, Frame f) throws IOException {
		Role role = roleOf(c, f.readLong());
		Reply r = new Reply(Reply.GAME, 8031);
		if (role == null) {
			c.send(r.writeBoolean(false).writeString("该玩家不存在"));
			return "team -> unknown";
		}
		List<Hero> team = new ArrayList<>();
		for (Hero h : heroes(role)) {
			if (h.row > 0) {
				team.add(h);
			}
		}
		r.writeBoolean(true).writeByte(team.size());
		for (Hero h : team) {
			r.writeString(h.name).writeInt(h.main ? 0xFFD24A : 0xFFFFFF).writeInt(h.image).writeInt(power(h));
		}
		c.send(r);
		return "team -> " + team.size();
	}
}
