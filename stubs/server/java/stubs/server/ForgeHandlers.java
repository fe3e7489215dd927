/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * The equipment forge (EquipForgeWindow and its panels): a group's equipment (8014; its attribute
 * types are named by the bag's data tables, 8053), enhance (8007) and clearing its
 * cooldown (8023), washing the attributes (8018 normal, 8019 directed, 8021 replace), the weapon
 * skill wash (8020, 8022), transfer (8036 preview, 8008) and upgrade (8090 options, 8091); and
 * the gems (InlayWindow): the equipment with its sockets (8043, 8035), inlay (8006), take out
 * (8009), compose info (8029), compose (8005) and compose all (8030), each with the bag changes
 * (8051) the client applies. Each reply has the read order of the client's reader for its id
 * (com/a/item/EquipForgeWindow, UpgradePanel, InlayWindow, com/a/net/handler/PacketHandler).
 * What the forge does to an item stays with the item: its enhance level is Item.sortIndex, a
 * gem's kind Item.grade, its level Item.level, its code (kind x 10 + level, the key of its
 * detail and of a socket's gem) Item.power and its count Item.bonusValue; the rest of the
 * forge state lives here. And the lucky shake (LuckyShakeScreen, through ActivityRouter): its
 * state (7710), the day's free reward (7711) and a shake for coupons or gold (7712). And the holy
 * spirit (SpiritMainScreen, through MountHandler): its attributes (7604), the notice (7608),
 * training (7606), its looks (7605) and changing them (7607). And the soul altar (SoulAltar and its
 * ItemMenu, through com/a/soul/PacketRouter): the altar (13001), a hunt (13002), picking up
 * (13003), selling and summoning (13004), selling all (13005), the summon tokens (13006), a
 * lieutenant (13007), the rules (13008), the soul bag (13009), and the results (13012). And the
 * soul cards (com/a/soul/SoulPanel) of the souls and lieutenants the altar gave: the lieutenants
 * (13020), dismissing or expelling (13021), awakening or recruiting (13022), the soul bag (13010),
 * the soul types (13034), purifying (13033 balance, 13035 the card, 13030 materials, 13031 the
 * material, 13032 purify), and the team's lieutenants absorbing souls and breaking through
 * (3500-3503).
 */
package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class ForgeHandlers {

	/** The bag tabs (8053's tab list, ItemStore.getItemList) of equipment and of gems. */
	static final int EQUIP_TAB = 10001, GEM_TAB = 10003;
	/** Gems by kind (Item.grade): name and icon of level 1 and of level 2 (Item.level 0 and 1). */
	static final String[][] GEMS = { {}, { "红宝石", "大红宝石" }, { "蓝宝石", "大蓝宝石" } };
	static final int[][] GEM_ICONS = { {}, { 6180, 6182 }, { 6181, 6183 } };
	static final int MAX_GEM_LEVEL = 2;
	/** Item.grade of main weapons, the ones with a weapon skill; Item.extra flag of upgradable ones. */
	static final byte WEAPON = 5, UPGRADABLE = 32;
	static final long COOLDOWN_MS = 60000, DIRECTED_GOLD = 10, SKILL_GOLD = 20;
	static final int WASH_SILVER = 2000;
	private static final String[][] SKILLS = { { "烈焰斩", "攻击时有10%几率造成双倍伤害" }, { "破军", "攻击无视目标20%防御" },
			{ "回春", "每回合恢复5%生命" } };

	/** An equipment's forge state: its main attribute, extra attributes, weapon skill, the pending results. */
	static final class Equip {
		byte main;
		int base;
		boolean worn;
		/** Sockets, and the gems in them: kind, level. */
		int sockets = 2;
		List<int[]> gems = new ArrayList<>();
		/** Attributes: type, colour (quality 1..5), value, max. */
		List<int[]> attrs = new ArrayList<>();
		String skill = "", skillDesc = "";
		List<List<int[]>> results = new ArrayList<>();
		int pendingSkill = -1;
	}

	private final State state;
	private final Random random = new Random(16);
	private final Map<Long, Equip> equips = new HashMap<>();
	/** When each role's enhance cooldown ends (ms), by role id. */
	private final Map<Long, Long> cooldowns = new HashMap<>();

	ForgeHandlers(State state) {
		this.state = state;
	}

	/** A new role's equipment: a main weapon the hero wears and an armour in the bag. */
	private synchronized List<Item> equipment(Role role) {
		List<Item> list = new ArrayList<>();
		for (Item i : role.items) {
			if (i.tab == EQUIP_TAB) {
				list.add(i);
			}
		}
		if (list.isEmpty() || !equips.containsKey(list.get(0).id)) {
			list.clear(); // the bag's starting equipment of these names (BagHandlers) gets the forge's data
			list.add(give(role, "青铜剑", WEAPON, 6161, (byte) 1, 40, true, new int[] { 1, 1, 20, 50 }, new int[] { 11, 2, 50, 100 }));
			list.add(give(role, "皮甲", (byte) 2, 6162, (byte) 2, 30, false, new int[] { 3, 1, 60, 200 }));
			list.get(0).extra |= UPGRADABLE;
			gem(role, 1, 0).bonusValue = 5;
			gem(role, 2, 0).bonusValue = 3;
			Equip e = equip(list.get(0));
			e.sockets = 3;
			e.skill = SKILLS[0][0];
			e.skillDesc = SKILLS[0][1];
		}
		return list;
	}

	private Item give(Role role, String name, byte grade, int icon, byte main, int base, boolean worn, int[]... attrs) {
		Item i = null;
		for (Item b : role.items) {
			i = b.tab == EQUIP_TAB && b.nickname.equals(name) ? b : i;
		}
		if (i == null) {
			i = new Item(EQUIP_TAB, name);
			role.items.add(i);
		}
		i.grade = grade;
		i.slot = icon;
		i.sortRank = 1;
		Equip e = equip(i);
		e.main = main;
		e.base = base;
		e.worn = worn;
		for (int[] a : attrs) {
			e.attrs.add(a);
		}
		return i;
	}

	private Equip equip(Item i) {
		return equips.computeIfAbsent(i.id, k -> new Equip());
	}

	private Item find(Role role, long id) {
		for (Item i : equipment(role)) {
			if (i.id == id) {
				return i;
			}
		}
		return null;
	}

	/** The client's compact int (ByteArrayWriter.writeCompactInt): seven bits a byte, lowest first. */
	private static int compactInt(Frame f) {
		int v = 0;
		for (int shift = 0;; shift += 7) {
			int b = f.readByte();
			v |= (b & 0x7f) << shift;
			if ((b & 0x80) == 0) {
				return v;
			}
		}
	}

	static int value(Equip e, int level) {
		return e.base + 5 * level;
	}

	static int enhanceCost(Item i) {
		return 30000 + 10000 * i.sortIndex;
	}

	long cooldown(Role role) {
		Long end = cooldowns.get(role.id);
		return end == null ? 0 : Math.max(0, end - System.currentTimeMillis());
	}

	/**
	 * (4,8014) a group's equipment: long owner, bool general, [bool hero, [long general]], bool.
	 * The hero's group is what he wears, the bag's group the rest. Reply: see EquipForgeWindow
	 * .readGroupPacket.
	 */
	String group(Connection c, Frame f) throws IOException {
		f.readLong();
		boolean general = f.readBoolean();
		if (general && !f.readBoolean()) {
			f.readLong();
		}
		Role role = c.role;
		Reply r = new Reply(Reply.GAME, 8014);
		if (role == null) {
			return c.refuseOutside(r.writeBoolean(false), "forge group");
		}
		List<Item> list = new ArrayList<>();
		synchronized (this) {
			for (Item i : equipment(role)) {
				if (equip(i).worn == general) {
					list.add(i);
				}
			}
			long cd = cooldown(role);
			r.writeBoolean(true).writeBoolean(cd == 0).writeLong(cd).writeBoolean(false);
			r.writeBoolean(false).writeByte(3).writeBoolean(false).writeByte(2);
			r.writeBoolean(false).writeString("每次强化消耗银两，强化后进入冷却").writeByte(1).writeString("冷却中可用金币清除");
			r.writeLong(DIRECTED_GOLD).writeLong(SKILL_GOLD);
			r.writeString("强化等级转移到新装备").writeString("超级转移不损失等级").writeString("旧装备强化等级清零");
			r.writeString("选择一件可升级的装备");
			r.writeByte(list.size());
			for (Item i : list) {
				writeEquip(r, i);
			}
		}
		c.send(r);
		return "forge group " + (general ? "hero" : "bag") + " -> (4,8014) " + list.size() + " item(s)";
	}

	private void writeEquip(Reply r, Item i) {
		Equip e = equip(i);
		r.writeInt(i.tab).writeLong(i.id).writeString(i.nickname).writeByte(i.sortRank).writeByte(i.grade)
				.writeShort(i.sortIndex).writeByte(e.main).writeInt(value(e, i.sortIndex))
				.writeInt(value(e, i.sortIndex + 1)).writeInt(enhanceCost(i)).writeInt(i.sortIndex / 3);
		if (i.grade >= 5 && i.grade <= 7) {
			r.writeString(e.skill).writeString(e.skillDesc);
		}
		writeAttrs(r, e.attrs);
		r.writeInt(i.slot).writeLong(WASH_SILVER).writeByte(i.extra);
	}

	private static void writeAttrs(Reply r, List<int[]> attrs) {
		r.writeByte(attrs.size());
		for (int[] a : attrs) {
			r.writeByte(a[0]).writeByte(a[1]).writeInt(a[2]).writeInt(a[3]);
		}
	}

	/**
	 * (4,8007) enhance: long player, int tab, long item. Reply: bool, bool ready, long cooldown,
	 * string message ("" for done: short level, int next cost, int stars, int value after the
	 * next enhance); then 8601.
	 */
	String enhance(Connection c, Frame f) throws IOException {
		f.readLong();
		f.readInt();
		long id = f.readLong();
		Reply r = new Reply(Reply.GAME, 8007);
		Role role = c.role;
		synchronized (this) {
			Item i = role == null ? null : find(role, id);
			if (i == null) {
				c.send(r.writeBoolean(false).writeString("装备不存在"));
				return "enhance " + id + " -> no such item";
			}
			int cost = enhanceCost(i);
			long cd = cooldown(role);
			r.writeBoolean(true);
			if (cd > 0) {
				c.send(r.writeBoolean(false).writeLong(cd).writeString("冷却中，请稍后再强化"));
				return "enhance '" + i.nickname + "' -> cooling down";
			}
			if (role.silver < cost) {
				c.send(r.writeBoolean(true).writeLong(0).writeString("银两不足，强化需要" + cost + "银两"));
				return "enhance '" + i.nickname + "' -> refused, " + role.silver + " silver of " + cost;
			}
			role.silver -= cost;
			i.sortIndex++;
			cooldowns.put(role.id, System.currentTimeMillis() + COOLDOWN_MS);
			Equip e = equip(i);
			r.writeBoolean(false).writeLong(COOLDOWN_MS).writeString("").writeShort(i.sortIndex)
					.writeInt(enhanceCost(i)).writeInt(i.sortIndex / 3).writeInt(value(e, i.sortIndex + 1));
			c.send(r);
			c.send(WorldEntry.money(role));
			return "enhance '" + i.nickname + "' -> +" + i.sortIndex + ", silver " + role.silver;
		}
	}

	/** (4,8023) clear the cooldown: long player. A gold a started minute. Reply: bool, long gold, then 8601; or bool, string. */
	String clearCooldown(Connection c, Frame f) throws IOException {
		f.readLong();
		Role role = c.role;
		Reply r = new Reply(Reply.GAME, 8023);
		synchronized (this) {
			long cd = role == null ? 0 : cooldown(role);
			long gold = (cd + 59999) / 60000;
			if (role == null || role.gold < gold) {
				c.send(r.writeBoolean(false).writeString("金币不足"));
				return "clear cooldown -> refused";
			}
			role.gold -= gold;
			cooldowns.remove(role.id);
			c.send(r.writeBoolean(true).writeLong(gold));
			c.send(WorldEntry.money(role));
			return "clear cooldown -> " + gold + " gold, gold " + role.gold;
		}
	}

	/** A wash: each attribute (or only the one of the given type) takes a new value up to its max. */
	private List<int[]> wash(Equip e, int only) {
		List<int[]> out = new ArrayList<>();
		for (int[] a : e.attrs) {
			if (only < 0 || a[0] == only) {
				int v = 1 + random.nextInt(a[3]);
				out.add(new int[] { a[0], 1 + v * 5 / (a[3] + 1), v, a[3] });
			} else {
				out.add(a.clone());
			}
		}
		return out;
	}

	/** (4,8018 and 8019) replies: bool, u8 n results x (u8 index, the attributes); or bool, string. */
	private String washReply(Connection c, int msg, long id, int count, int only, boolean gold) throws IOException {
		Reply r = new Reply(Reply.GAME, msg);
		Role role = c.role;
		synchronized (this) {
			Item i = role == null ? null : find(role, id);
			if (i == null) {
				c.send(r.writeBoolean(false).writeString("装备不存在"));
				return "wash " + id + " -> no such item";
			}
			long cost = gold ? DIRECTED_GOLD * count : (long) WASH_SILVER * count;
			if ((gold ? role.gold : role.silver) < cost) {
				c.send(r.writeBoolean(false).writeString(gold ? "金币不足" : "银两不足，淬洗需要" + cost + "银两"));
				return "wash '" + i.nickname + "' -> refused, too little " + (gold ? "gold" : "silver");
			}
			if (gold) {
				role.gold -= cost;
			} else {
				role.silver -= cost;
			}
			Equip e = equip(i);
			e.results.clear();
			r.writeBoolean(true).writeByte(count);
			for (int k = 0; k < count; k++) {
				List<int[]> res = wash(e, only);
				e.results.add(res);
				r.writeByte(k);
				writeAttrs(r, res);
			}
			c.send(r);
			c.send(WorldEntry.money(role));
			return "wash '" + i.nickname + "' x" + count + " -> " + count + " result(s), silver " + role.silver + ", gold "
					+ role.gold;
		}
	}

	/** (4,8018) wash: long player, int tab, long item, bool batch (the batch count from 8014's table). */
	String wash(Connection c, Frame f) throws IOException {
		f.readLong();
		f.readInt();
		long id = f.readLong();
		boolean batch = f.readBoolean();
		return washReply(c, 8018, id, batch ? 3 : 1, -1, false);
	}

	/** (4,8019) directed wash: long player, int tab, long item, bool batch, compact int attribute type. */
	String directedWash(Connection c, Frame f) throws IOException {
		f.readLong();
		f.readInt();
		long id = f.readLong();
		boolean batch = f.readBoolean();
		return washReply(c, 8019, id, batch ? 3 : 1, compactInt(f), true);
	}

	/** (4,8021) replace the attributes with a wash result: long player, int tab, long item, compact int index. */
	String replace(Connection c, Frame f) throws IOException {
		f.readLong();
		f.readInt();
		long id = f.readLong();
		int k = compactInt(f);
		Reply r = new Reply(Reply.GAME, 8021);
		synchronized (this) {
			Item i = c.role == null ? null : find(c.role, id);
			Equip e = i == null ? null : equip(i);
			if (e == null || k < 0 || k >= e.results.size()) {
				c.send(r.writeBoolean(false).writeString("没有可替换的属性"));
				return "replace " + id + " -> nothing to replace";
			}
			e.attrs = e.results.get(k);
			e.results.clear();
			c.send(r.writeBoolean(true));
			return "replace '" + i.nickname + "' -> result " + k;
		}
	}

	/** (4,8020) weapon skill wash: long player, int tab, long item. Reply: bool, int, string skill, string text. */
	String skillWash(Connection c, Frame f) throws IOException {
		f.readLong();
		f.readInt();
		long id = f.readLong();
		Reply r = new Reply(Reply.GAME, 8020);
		Role role = c.role;
		synchronized (this) {
			Item i = role == null ? null : find(role, id);
			if (i == null || i.grade < 5 || i.grade > 7) {
				c.send(r.writeBoolean(false).writeString("不是主武器！"));
				return "skill wash " + id + " -> not a main weapon";
			}
			if (role.gold < SKILL_GOLD) {
				c.send(r.writeBoolean(false).writeString("金币不足"));
				return "skill wash '" + i.nickname + "' -> refused, too little gold";
			}
			role.gold -= SKILL_GOLD;
			Equip e = equip(i);
			int k = random.nextInt(SKILLS.length);
			if (SKILLS[k][0].equals(e.skill)) {
				k = (k + 1) % SKILLS.length;
			}
			e.pendingSkill = k;
			c.send(r.writeBoolean(true).writeInt(k).writeString(SKILLS[k][0]).writeString(SKILLS[k][1]));
			c.send(WorldEntry.money(role));
			return "skill wash '" + i.nickname + "' -> " + SKILLS[k][0] + ", gold " + role.gold;
		}
	}

	/** (4,8022) take the washed weapon skill: long player, int tab, long item. Reply: bool; or bool, string. */
	String skillConfirm(Connection c, Frame f) throws IOException {
		f.readLong();
		f.readInt();
		long id = f.readLong();
		Reply r = new Reply(Reply.GAME, 8022);
		synchronized (this) {
			Item i = c.role == null ? null : find(c.role, id);
			Equip e = i == null ? null : equip(i);
			if (e == null || e.pendingSkill < 0) {
				c.send(r.writeBoolean(false).writeString("没有可替换的技能"));
				return "skill confirm " + id + " -> nothing pending";
			}
			e.skill = SKILLS[e.pendingSkill][0];
			e.skillDesc = SKILLS[e.pendingSkill][1];
			e.pendingSkill = -1;
			c.send(r.writeBoolean(true));
			return "skill confirm '" + i.nickname + "' -> " + e.skill;
		}
	}

	/** The level a transfer gives the new equipment: a normal one loses a fifth, a super one nothing. */
	static int transferLevel(Item from, boolean superTransfer) {
		return superTransfer ? from.sortIndex : from.sortIndex - from.sortIndex / 5;
	}

	/**
	 * (4,8036) transfer preview and (4,8008) transfer: long player, int tab, long from, int tab,
	 * long to, bool gems, bool super. 8036: bool, bool super, short level, [long gold]. 8008: bool,
	 * then for the old equipment and the new (short level, u8 main, int value, int next value, int
	 * cost).
	 */
	private String transfer(Connection c, Frame f, boolean apply) throws IOException {
		f.readLong();
		f.readInt();
		long fromId = f.readLong();
		f.readInt();
		long toId = f.readLong();
		f.readBoolean();
		boolean sup = f.readBoolean();
		Reply r = new Reply(Reply.GAME, apply ? 8008 : 8036);
		Role role = c.role;
		synchronized (this) {
			Item from = role == null ? null : find(role, fromId);
			Item to = role == null ? null : find(role, toId);
			if (from == null || to == null || from == to || from.sortIndex <= 0) {
				c.send(r.writeBoolean(false).writeString("旧装备没强化过不能转移！"));
				return "transfer " + fromId + " -> " + toId + " refused";
			}
			int level = transferLevel(from, sup);
			long gold = sup ? 10L * from.sortIndex : 0;
			if (!apply) {
				r.writeBoolean(true).writeBoolean(sup).writeShort(level);
				if (sup) {
					r.writeLong(gold);
				}
				c.send(r);
				return "transfer preview '" + from.nickname + "' -> '" + to.nickname + "' +" + level;
			}
			if (role.gold < gold) {
				c.send(r.writeBoolean(false).writeString("金币不足"));
				return "transfer -> refused, too little gold";
			}
			role.gold -= gold;
			to.sortIndex = (short) level;
			from.sortIndex = 0;
			r.writeBoolean(true);
			for (Item i : new Item[] { from, to }) {
				Equip e = equip(i);
				r.writeShort(i.sortIndex).writeByte(e.main).writeInt(value(e, i.sortIndex))
						.writeInt(value(e, i.sortIndex + 1)).writeInt(enhanceCost(i));
			}
			c.send(r);
			c.send(WorldEntry.money(role));
			return "transfer '" + from.nickname + "' -> '" + to.nickname + "' +" + level + ", gold " + role.gold;
		}
	}

	String transferPreview(Connection c, Frame f) throws IOException {
		return transfer(c, f, false);
	}

	String transferConfirm(Connection c, Frame f) throws IOException {
		return transfer(c, f, true);
	}

	/** What an upgradable equipment becomes: name, icon, its main attribute's base. */
	private static final Object[][] UPGRADES = { { "精钢剑", 6163, 60 }, { "玄铁剑", 6164, 70 } };

	/**
	 * (4,8090) upgrade options: long item. Reply: bool, int n x (int type, int icon, u8 level,
	 * short tier, string name, int 1 result x (int silver, int n materials x (int type, int
	 * needed, int owned, int icon))).
	 */
	String upgradeOptions(Connection c, Frame f) throws IOException {
		long id = f.readLong();
		Reply r = new Reply(Reply.GAME, 8090);
		synchronized (this) {
			Item i = c.role == null ? null : find(c.role, id);
			if (i == null || (i.extra & UPGRADABLE) == 0) {
				c.send(r.writeBoolean(false).writeString("该装备不能升级"));
				return "upgrade options " + id + " -> not upgradable";
			}
			r.writeBoolean(true).writeInt(UPGRADES.length);
			for (int k = 0; k < UPGRADES.length; k++) {
				r.writeInt(k).writeInt((Integer) UPGRADES[k][1]).writeByte(10 * (k + 1)).writeShort(k + 2)
						.writeString((String) UPGRADES[k][0]).writeInt(1);
				r.writeInt(upgradeCost(k)).writeInt(0);
			}
			c.send(r);
			return "upgrade options '" + i.nickname + "' -> " + UPGRADES.length;
		}
	}

	static int upgradeCost(int k) {
		return 10000 * (k + 1);
	}

	/**
	 * (4,8091) upgrade: long item, int option, int silver. Reply: bool, then the item's bag change
	 * (8051: its name and icon, which the forge's list shows) and 8601; or bool, string.
	 */
	String upgrade(Connection c, Frame f) throws IOException {
		long id = f.readLong();
		int k = f.readInt();
		f.readInt();
		Reply r = new Reply(Reply.GAME, 8091);
		Role role = c.role;
		synchronized (this) {
			Item i = role == null ? null : find(role, id);
			if (i == null || (i.extra & UPGRADABLE) == 0 || k < 0 || k >= UPGRADES.length) {
				c.send(r.writeBoolean(false).writeString("该装备不能升级"));
				return "upgrade " + id + " -> not upgradable";
			}
			if (role.silver < upgradeCost(k)) {
				c.send(r.writeBoolean(false).writeString("银两不足，升级需要" + upgradeCost(k) + "银两"));
				return "upgrade '" + i.nickname + "' -> refused, too little silver";
			}
			role.silver -= upgradeCost(k);
			String old = i.nickname;
			i.nickname = (String) UPGRADES[k][0];
			i.slot = (Integer) UPGRADES[k][1];
			i.sortRank++;
			i.extra = 0;
			equip(i).base = (Integer) UPGRADES[k][2];
			c.send(r.writeBoolean(true));
			c.send(bagChanges(new Reply(Reply.GAME, 8051), role, List.of(i)));
			c.send(WorldEntry.money(role));
			return "upgrade '" + old + "' -> '" + i.nickname + "', silver " + role.silver;
		}
	}

	/** The role's stack of gems of a kind and level, a new empty one if it has none. */
	private Item gem(Role role, int kind, int level) {
		Item i = null;
		for (Item b : role.items) {
			if (b.tab == GEM_TAB && (b.grade == kind && b.level == level || b.grade == 0 && b.nickname.equals(GEMS[kind][level]))) {
				i = b; // the bag's starting gems (BagHandlers) are given their kind here
				break;
			}
		}
		if (i == null) {
			i = new Item(GEM_TAB, GEMS[kind][level]);
			i.bonusValue = 0;
			role.items.add(i);
		}
		i.grade = (byte) kind;
		i.level = (short) level;
		i.power = kind * 10 + level;
		i.slot = GEM_ICONS[kind][level];
		return i;
	}

	private Item gemById(Role role, long id) {
		for (Item i : role.items) {
			if (i.tab == GEM_TAB && i.id == id) {
				return i;
			}
		}
		return null;
	}

	/**
	 * (4,8051) the bag's changes: u8 n blocks x (int tab, u8 n x (u8 slot, the item as
	 * ItemStore.parseItem reads it), u8 0 updates, u8 n x long removed id). One block an item; a
	 * stack that is used up leaves the role and the client's bag.
	 */
	private Reply bagChanges(Reply r, Role role, List<Item> changed) {
		r.writeByte(changed.size());
		for (Item i : changed) {
			r.writeInt(i.tab);
			if (i.tab == GEM_TAB && i.bonusValue <= 0) {
				role.items.remove(i);
				r.writeByte(0).writeByte(0).writeByte(1).writeLong(i.id);
			} else {
				i.write(r.writeByte(1).writeByte(0)).writeByte(0).writeByte(0);
			}
		}
		return r;
	}

	/** (4,8051) pushed on entering the world: the role's equipment and gems, as the bag holds them. */
	Reply bag(Role role) {
		synchronized (this) {
			equipment(role);
			List<Item> list = new ArrayList<>();
			for (Item i : role.items) {
				if (i.tab == EQUIP_TAB || i.tab == GEM_TAB) {
					list.add(i);
				}
			}
			return bagChanges(new Reply(Reply.GAME, 8051), role, list);
		}
	}

	/** A socket block: u8 sockets, u8 gems x (u8 kind, int gem code, int icon). */
	private static void writeSockets(Reply r, Equip e) {
		r.writeByte(e.sockets).writeByte(e.gems.size());
		for (int[] g : e.gems) {
			r.writeByte(g[0]).writeInt(g[0] * 10 + g[1]).writeInt(GEM_ICONS[g[0]][g[1]]);
		}
	}

	/**
	 * (4,8043) the gem window's equipment: long owner, bool general, [bool hero, [long general]].
	 * Reply: bool, bool loaded, u8 n x (int tab, long id, u8 tier, u8 kind, short level, int icon,
	 * the sockets, u8 flags), u8 n x string title, u8 highest gem level.
	 */
	String gemEquipment(Connection c, Frame f) throws IOException {
		f.readLong();
		boolean general = f.readBoolean();
		if (general && !f.readBoolean()) {
			f.readLong();
		}
		Reply r = new Reply(Reply.GAME, 8043);
		Role role = c.role;
		if (role == null) {
			return c.refuseOutside(r.writeBoolean(false), "gem equipment");
		}
		int n = 0;
		synchronized (this) {
			List<Item> list = new ArrayList<>();
			for (Item i : equipment(role)) {
				if (equip(i).worn == general) {
					list.add(i);
				}
			}
			n = list.size();
			r.writeBoolean(true).writeBoolean(true).writeByte(n);
			for (Item i : list) {
				r.writeInt(i.tab).writeLong(i.id).writeByte(i.sortRank).writeByte(i.grade).writeShort(i.sortIndex)
						.writeInt(i.slot);
				writeSockets(r, equip(i));
				r.writeByte(i.extra);
			}
			r.writeByte(1).writeString(general ? role.name + "的装备" : "背包里的装备").writeByte(MAX_GEM_LEVEL);
		}
		c.send(r);
		return "gem equipment " + (general ? "hero" : "bag") + " -> (4,8043) " + n + " item(s)";
	}

	/** (4,8035) an equipment's sockets: long player, int tab, long item. Reply: bool, the sockets. */
	String sockets(Connection c, Frame f) throws IOException {
		f.readLong();
		f.readInt();
		long id = f.readLong();
		Reply r = new Reply(Reply.GAME, 8035);
		synchronized (this) {
			Item i = c.role == null ? null : find(c.role, id);
			if (i == null) {
				c.send(r.writeBoolean(false).writeString("装备不存在"));
				return "sockets " + id + " -> no such item";
			}
			writeSockets(r.writeBoolean(true), equip(i));
			c.send(r);
			return "sockets '" + i.nickname + "' -> " + equip(i).gems.size() + "/" + equip(i).sockets;
		}
	}

	/** (4,8006) inlay: long player, int tab, long item, long gem. Reply: bool and the bag's changes; or bool, string. */
	String inlay(Connection c, Frame f) throws IOException {
		f.readLong();
		f.readInt();
		long id = f.readLong();
		long gemId = f.readLong();
		Reply r = new Reply(Reply.GAME, 8006);
		Role role = c.role;
		synchronized (this) {
			Item i = role == null ? null : find(role, id);
			Item g = role == null ? null : gemById(role, gemId);
			String error = null;
			if (i == null || g == null || g.bonusValue <= 0) {
				error = "宝石不足！";
			} else if (equip(i).gems.size() >= equip(i).sockets) {
				error = "装备已镶满宝石！";
			} else {
				for (int[] in : equip(i).gems) {
					if (in[0] == g.grade) {
						error = "不能镶嵌相同的宝石！";
					}
				}
			}
			if (error != null) {
				c.send(r.writeBoolean(false).writeString(error));
				return "inlay " + gemId + " into " + id + " -> refused, " + error;
			}
			equip(i).gems.add(new int[] { g.grade, g.level });
			g.bonusValue--;
			List<Item> changed = new ArrayList<>();
			changed.add(g);
			c.send(bagChanges(r.writeBoolean(true), role, changed));
			return "inlay '" + g.nickname + "' into '" + i.nickname + "' -> " + equip(i).gems.size() + "/" + equip(i).sockets;
		}
	}

	/**
	 * (4,8009) take gems out: long player, int tab, long item, bool all, [int gem code]. Reply:
	 * bool and the bag's changes; or bool, string.
	 */
	String takeOut(Connection c, Frame f) throws IOException {
		f.readLong();
		f.readInt();
		long id = f.readLong();
		boolean all = f.readBoolean();
		int code = all ? 0 : f.readInt();
		Reply r = new Reply(Reply.GAME, 8009);
		Role role = c.role;
		synchronized (this) {
			Item i = role == null ? null : find(role, id);
			List<int[]> gems = i == null ? new ArrayList<>() : equip(i).gems;
			List<int[]> out = new ArrayList<>();
			for (int[] g : gems) {
				if (all || g[0] * 10 + g[1] == code) {
					out.add(g);
				}
			}
			if (out.isEmpty() && !gems.isEmpty() && !all) {
				out.add(gems.get(gems.size() - 1));
			}
			if (out.isEmpty()) {
				c.send(r.writeBoolean(false).writeString("没有可卸下的宝石"));
				return "take out of " + id + " -> nothing";
			}
			List<Item> changed = new ArrayList<>();
			for (int[] g : out) {
				gems.remove(g);
				Item stack = gem(role, g[0], g[1]);
				stack.bonusValue++;
				if (!changed.contains(stack)) {
					changed.add(stack);
				}
			}
			c.send(bagChanges(r.writeBoolean(true), role, changed));
			return "take " + out.size() + " gem(s) out of '" + i.nickname + "'";
		}
	}

	/** (4,8029) compose info: long player, long gem. Reply: bool, int result code, int result icon, u8 most; or bool, string. */
	String composeInfo(Connection c, Frame f) throws IOException {
		f.readLong();
		long gemId = f.readLong();
		Reply r = new Reply(Reply.GAME, 8029);
		synchronized (this) {
			Item g = c.role == null ? null : gemById(c.role, gemId);
			if (g == null || g.level + 1 >= MAX_GEM_LEVEL || g.bonusValue < 2) {
				c.send(r.writeBoolean(false).writeString(g != null && g.bonusValue >= 2 ? "宝石已经是最高级了！" : "宝石不足！"));
				return "compose info " + gemId + " -> refused";
			}
			c.send(r.writeBoolean(true).writeInt(g.grade * 10 + g.level + 1).writeInt(GEM_ICONS[g.grade][g.level + 1])
					.writeByte(g.bonusValue / 2));
			return "compose info '" + g.nickname + "' -> up to " + g.bonusValue / 2;
		}
	}

	/** Composes n of the next level out of 2n gems of the stack; the changed stacks. */
	private List<Item> compose(Role role, Item g, int n) {
		Item up = gem(role, g.grade, g.level + 1);
		g.bonusValue -= 2 * n;
		up.bonusValue += n;
		List<Item> changed = new ArrayList<>();
		changed.add(g);
		changed.add(up);
		return changed;
	}

	/** (4,8005) compose: long player, long gem, int n. Reply: bool and the bag's changes; or bool, string. */
	String compose(Connection c, Frame f) throws IOException {
		f.readLong();
		long gemId = f.readLong();
		int n = f.readInt();
		Reply r = new Reply(Reply.GAME, 8005);
		Role role = c.role;
		synchronized (this) {
			Item g = role == null ? null : gemById(role, gemId);
			if (g == null || n < 1 || 2 * n > g.bonusValue || g.level + 1 >= MAX_GEM_LEVEL) {
				c.send(r.writeBoolean(false).writeString("宝石不足！"));
				return "compose " + n + " of " + gemId + " -> refused";
			}
			String name = g.nickname;
			c.send(bagChanges(r.writeBoolean(true), role, compose(role, g, n)));
			return "compose " + n + " of '" + name + "' -> " + n + " " + GEMS[g.grade][g.level + 1];
		}
	}

	/** (4,8030) compose all: long player. Every stack composes as far as it goes. Reply as 8005. */
	String composeAll(Connection c, Frame f) throws IOException {
		f.readLong();
		Reply r = new Reply(Reply.GAME, 8030);
		Role role = c.role;
		synchronized (this) {
			List<Item> changed = new ArrayList<>();
			if (role != null) {
				for (Item g : new ArrayList<>(role.items)) {
					if (g.tab == GEM_TAB && g.level + 1 < MAX_GEM_LEVEL && g.bonusValue >= 2) {
						for (Item i : compose(role, g, g.bonusValue / 2)) {
							if (!changed.contains(i)) {
								changed.add(i);
							}
						}
					}
				}
			}
			if (changed.isEmpty()) {
				c.send(r.writeBoolean(false).writeString("没有可合成的宝石"));
				return "compose all -> nothing";
			}
			c.send(bagChanges(r.writeBoolean(true), role, changed));
			return "compose all -> " + changed.size() + " stack(s) changed";
		}
	}

	/** A gem's code: kind x 10 + level. */
	static boolean isGemCode(int code) {
		return code / 10 > 0 && code / 10 < GEMS.length && code % 10 < MAX_GEM_LEVEL;
	}

	/** A gem in a socket, known by its code: its detail lines (its name, then what it is), for BagHandlers.tips (4,8002). */
	static List<String> itemTips(int code) {
		List<String> lines = new ArrayList<>();
		lines.add(GEMS[code / 10][code % 10]);
		lines.add("宝石，可镶嵌在装备上");
		return lines;
	}

	/** A role's lucky shake: the day's shakes left, its level and progress, the free reward taken. */
	static final class Shake {
		int giftShakes = 3, coinShakes = 5, level = 1, progress;
		boolean freeTaken;
	}

	static final int SHAKE_COUPONS = 100, SHAKE_GOLD = 5, SHAKE_MIN = 1000, SHAKE_MAX = 3000, FREE_SILVER = 1000;
	/** The pig's animations: standing and shaking (stubs/resdata/anims.txt). */
	static final int PIG = 173, PIG_SHAKING = 174;
	private final Map<Long, Shake> shakes = new HashMap<>();

	private Shake shake(Role role) {
		return shakes.computeIfAbsent(role.id, k -> new Shake());
	}

	static int shakeMax(Shake s) {
		return 100 * s.level;
	}

	/**
	 * (4,7710) the lucky shake's state, no body. Reply: u8 0, int anim, int shaking anim, u8 level,
	 * int silver bonus %, int progress, int max, int coin shakes, int coupon shakes, int gold, int
	 * coupons, int least, int most; or u8 1, string.
	 */
	String shakeInfo(Connection c, Frame f) throws IOException {
		Reply r = new Reply(Reply.GAME, 7710);
		Role role = c.role;
		if (role == null) {
			return c.refuseOutside(r.writeByte(1), "lucky shake");
		}
		synchronized (this) {
			Shake s = shake(role);
			r.writeByte(0).writeInt(PIG).writeInt(PIG_SHAKING).writeByte(s.level).writeInt(10 * s.level)
					.writeInt(s.progress).writeInt(shakeMax(s)).writeInt(s.coinShakes).writeInt(s.giftShakes)
					.writeInt(SHAKE_GOLD).writeInt(SHAKE_COUPONS).writeInt(SHAKE_MIN).writeInt(SHAKE_MAX);
			c.send(r);
			return "lucky shake -> (4,7710) level " + s.level + ", " + role.coupons + " coupons";
		}
	}

	/** (4,7711) the day's free reward, no body: the silver once a day. Reply: string tip; then 8601. */
	String shakeFree(Connection c, Frame f) throws IOException {
		Reply r = new Reply(Reply.GAME, 7711);
		Role role = c.role;
		if (role == null) {
			return c.refuseOutside(r, "free shake");
		}
		synchronized (this) {
			Shake s = shake(role);
			if (s.freeTaken) {
				c.send(r.writeString("今天的免费摇钱已经领过了，明天再来吧"));
				return "free shake -> taken already";
			}
			s.freeTaken = true;
			role.silver += FREE_SILVER;
			c.send(r.writeString("今日免费摇钱：获得" + FREE_SILVER + "银币"));
			c.send(WorldEntry.money(role));
			return "free shake -> " + FREE_SILVER + " silver, silver " + role.silver;
		}
	}

	/**
	 * (4,7712) shake: u8 1 for coupons, 2 for gold. The silver it gives grows with the level.
	 * Reply: u8 0, int coin shakes, int coupon shakes, int progress, u8 level, int max, int bonus
	 * %, int anim, int shaking anim, string result, then 8601; or u8 1, string.
	 */
	String shakeOnce(Connection c, Frame f) throws IOException {
		byte mode = f.readByte();
		Reply r = new Reply(Reply.GAME, 7712);
		Role role = c.role;
		synchronized (this) {
			Shake s = role == null ? null : shake(role);
			String error = null;
			if (s == null) {
				error = "请先进入游戏";
			} else if (mode == 1 && s.giftShakes <= 0 || mode == 2 && s.coinShakes <= 0) {
				error = "今天的摇钱次数已经用完了";
			} else if (mode == 1 && role.coupons < SHAKE_COUPONS) {
				error = "礼券不足，摇钱需要" + SHAKE_COUPONS + "礼券";
			} else if (mode == 2 && role.gold < SHAKE_GOLD) {
				error = "金币不足";
			} else if (mode != 1 && mode != 2) {
				error = "摇钱方式有误";
			}
			if (error != null) {
				c.send(r.writeByte(1).writeString(error));
				return "shake " + mode + " -> refused, " + error;
			}
			if (mode == 1) {
				role.coupons -= SHAKE_COUPONS;
				s.giftShakes--;
			} else {
				role.gold -= SHAKE_GOLD;
				s.coinShakes--;
			}
			int silver = (SHAKE_MIN + random.nextInt(SHAKE_MAX - SHAKE_MIN + 1)) * (100 + 10 * s.level) / 100;
			role.silver += silver;
			s.progress += 40;
			if (s.progress >= shakeMax(s)) {
				s.progress -= shakeMax(s);
				s.level++;
			}
			r.writeByte(0).writeInt(s.coinShakes).writeInt(s.giftShakes).writeInt(s.progress).writeByte(s.level)
					.writeInt(shakeMax(s)).writeInt(10 * s.level).writeInt(PIG).writeInt(PIG_SHAKING)
					.writeString("摇钱成功，获得" + silver + "银币");
			c.send(r);
			c.send(WorldEntry.money(role));
			return "shake " + (mode == 1 ? "coupons" : "gold") + " -> " + silver + " silver, silver " + role.silver
					+ ", level " + s.level;
		}
	}

	/** A role's holy spirit: its look (an animation), experience, stage and the day's free trainings. */
	static final class Spirit {
		int look = SPIRIT_LOOKS[0], exp, stage, free = 3;
	}

	/** The spirit's looks (stubs/resdata/anims.txt); each seventh stage opens the next. */
	static final int[] SPIRIT_LOOKS = { 175, 176 };
	static final int TRAIN_SILVER = 1000, TRAIN_GOLD = 10, TRAIN_ADVANCED = 50;
	private final Map<Long, Spirit> spirits = new HashMap<>();

	private Spirit spirit(Role role) {
		return spirits.computeIfAbsent(role.id, k -> new Spirit());
	}

	static int spiritMax(Spirit s) {
		return 100 * (s.stage + 1);
	}

	/**
	 * (4,7604) the spirit's attributes: u8 0, bool has one, int look, int exp, u8 stage, int max
	 * exp, int points, short x2, short strength, intellect, agility, life, then their bonus values.
	 */
	private static Reply spiritAttributes(Spirit s) {
		int base = 10 + 3 * s.stage;
		Reply r = new Reply(Reply.GAME, 7604).writeByte(0).writeBoolean(true).writeInt(s.look).writeInt(s.exp)
				.writeByte(s.stage).writeInt(spiritMax(s)).writeInt(s.stage).writeShort(0).writeShort(0);
		r.writeShort(base).writeShort(base).writeShort(base).writeShort(10 * base);
		return r.writeShort(base + 3).writeShort(base + 3).writeShort(base + 3).writeShort(10 * base + 30);
	}

	/** (4,7604) the spirit's attributes, no body. Reply: spiritAttributes. */
	String spiritInfo(Connection c, Frame f) throws IOException {
		Role role = c.role;
		if (role == null) {
			return c.refuseOutside(new Reply(Reply.GAME, 7604).writeByte(1), "spirit");
		}
		synchronized (this) {
			Spirit s = spirit(role);
			c.send(spiritAttributes(s));
			return "spirit -> (4,7604) stage " + s.stage + ", exp " + s.exp + "/" + spiritMax(s);
		}
	}

	/** (4,7608) the spirit's notice, no body. Reply: u8 0, string title, string the silver prompt. */
	String spiritNotice(Connection c, Frame f) throws IOException {
		c.send(new Reply(Reply.GAME, 7608).writeByte(0).writeString("每次培养获得经验，经验满后圣灵升阶")
				.writeString("银币培养每次消耗" + TRAIN_SILVER + "银币，是否继续？"));
		return "spirit notice -> (4,7608)";
	}

	/**
	 * (4,7606) train: u8 type (0 silver, 1 gold, 2 advanced), [int count for silver]. The day's
	 * free trainings come first. Reply: u8 0, u8 0, u8 small crits, u8 big crits, u8 free left, int
	 * points, bool stage up, int exp; or u8 1, string. Then 8601, and on a stage up the attributes
	 * (7604), which the client reads for the new stage and bar.
	 */
	String spiritTrain(Connection c, Frame f) throws IOException {
		byte type = f.readByte();
		int count = type == 0 ? f.readInt() : 1;
		Reply r = new Reply(Reply.GAME, 7606);
		Role role = c.role;
		synchronized (this) {
			Spirit s = role == null ? null : spirit(role);
			if (s == null || count < 1 || type < 0 || type > 2) {
				c.send(r.writeByte(1).writeString("培养方式有误"));
				return "spirit train -> refused";
			}
			int free = type == 0 ? Math.min(count, s.free) : 0;
			int silver = type == 0 ? TRAIN_SILVER * (count - free) : 0;
			int gold = type == 1 ? TRAIN_GOLD : type == 2 ? TRAIN_ADVANCED : 0;
			String error = role.silver < silver ? "银两不足，培养需要" + silver + "银两" : role.gold < gold ? "金币不足" : null;
			if (error != null) {
				c.send(r.writeByte(1).writeString(error));
				return "spirit train " + type + " x" + count + " -> refused, " + error;
			}
			role.silver -= silver;
			role.gold -= gold;
			s.free -= free;
			int exp = (type == 2 ? 60 : type == 1 ? 30 : 10) * count;
			s.exp += exp;
			boolean up = s.exp >= spiritMax(s);
			if (up) {
				s.exp -= spiritMax(s);
				s.stage++;
			}
			r.writeByte(0).writeByte(0).writeByte(0).writeByte(0).writeByte(s.free).writeInt(s.stage)
					.writeBoolean(up).writeInt(exp);
			c.send(r);
			c.send(WorldEntry.money(role));
			if (up) {
				c.send(spiritAttributes(s));
			}
			return "spirit train " + type + " x" + count + " -> exp +" + exp + ", stage " + s.stage + ", silver "
					+ role.silver + ", gold " + role.gold;
		}
	}

	/** (4,7605) the spirit's looks, no body. Reply: u8 n x int look. */
	String spiritLooks(Connection c, Frame f) throws IOException {
		Reply r = new Reply(Reply.GAME, 7605).writeByte(SPIRIT_LOOKS.length);
		for (int look : SPIRIT_LOOKS) {
			r.writeInt(look);
		}
		c.send(r);
		return "spirit looks -> (4,7605) " + SPIRIT_LOOKS.length;
	}

	/** (4,7607) change the look: int look. Open from stage 7 x its place. Reply: u8 0; or u8 1, string. */
	String spiritLook(Connection c, Frame f) throws IOException {
		int look = f.readInt();
		Reply r = new Reply(Reply.GAME, 7607);
		Role role = c.role;
		synchronized (this) {
			Spirit s = role == null ? null : spirit(role);
			int k = -1;
			for (int i = 0; i < SPIRIT_LOOKS.length; i++) {
				k = SPIRIT_LOOKS[i] == look ? i : k;
			}
			if (s == null || k < 0 || s.stage < 7 * k) {
				c.send(r.writeByte(1).writeString("圣灵等阶不足，不能幻化"));
				return "spirit look " + look + " -> refused";
			}
			s.look = look;
			c.send(r.writeByte(0));
			return "spirit look -> " + look;
		}
	}

	/**
	 * The soul altar (com.game.soul.SoulAltar, its ItemMenu): five hunters, the current one's silver
	 * for a soul, the souls on the altar picked up into the soul bag or sold, a hunter summoned with a
	 * token or gold. A role's altar: its hunter, the souls on it (id, type, level, count, picture), the
	 * soul bag, the lieutenants that the fifth hunter brings, and what it got, sold and used.
	 */
	static final class Altar {
		byte level;
		int nextId = 1, got, sold, used, tokens = 2, nextGeneral = 9001;
		List<int[]> souls = new ArrayList<>(), bag = new ArrayList<>();
		/** Lieutenants: id, awake (1) or asleep (0), level, type. */
		List<int[]> lieutenants = new ArrayList<>();
		int purifyLeft = 5, purifyFree = 1, purified;
		/** Lieutenants taken into the team: id, type, level, break points, then the levels of ATTRS 1-3. */
		List<int[]> team = new ArrayList<>();
		/** Purify materials by MATERIALS' index: how many. */
		int[] materials = { 3, 1 };
	}

	/** Purify materials: name, success rate in percent each, picture. */
	static final String[] MATERIALS = { "净化石", "净化晶" };
	static final int[] MATERIAL_RATE = { 30, 100 }, MATERIAL_PICTURE = { 6307, 6308 };

	static final String[] SOULS = { "白魂", "绿魂", "蓝魂", "紫魂", "橙魂" };
	/** A soul's picture by type (stubs/resdata/sprites.txt). */
	static final int SOUL_PICTURE = 6301, TOKEN_PICTURE = 6306;
	static final int[] HUNT_SILVER = { 500, 1000, 2000, 3000, 5000 };
	static final int ALTAR_ROOM = 16, SOUL_BAG_ROOM = 8, SUMMON_GOLD = 20;
	private final Random altarRandom = new Random(126);
	private final Map<Long, Altar> altars = new HashMap<>();

	private Altar altar(Role role) {
		return altars.computeIfAbsent(role.id, k -> new Altar());
	}

	static int soulPrice(int[] soul) {
		return 300 * (soul[1] + 1);
	}

	private static Reply soul(Reply r, int[] soul) {
		for (int v : soul) {
			r.writeInt(v);
		}
		return r;
	}

	private static String counts(Altar a) {
		return "已猎魂" + a.got + "次 出售" + a.sold + "个 召唤" + a.used + "次";
	}

	/** (4,13009) the soul bag: int souls in it, int its room. */
	private static Reply soulBag(Altar a) {
		return new Reply(Reply.GAME, 13009).writeInt(a.bag.size()).writeInt(SOUL_BAG_ROOM);
	}

	/** (4,13001) the altar, no body. Reply: u8 hunter, int its silver, string counts, int n x soul; then 13009. */
	String altarInfo(Connection c, Frame f) throws IOException {
		Role role = c.role;
		if (role == null) {
			return "altar before entering -> no answer";
		}
		synchronized (this) {
			Altar a = altar(role);
			Reply r = new Reply(Reply.GAME, 13001).writeByte(a.level).writeInt(HUNT_SILVER[a.level]).writeString(counts(a))
					.writeInt(a.souls.size());
			for (int[] s : a.souls) {
				soul(r, s);
			}
			c.send(r);
			c.send(soulBag(a));
			return "altar -> (4,13001) hunter " + (a.level + 1) + ", " + a.souls.size() + " soul(s)";
		}
	}

	/**
	 * (4,13002) hunt, no body: the hunter's silver for a soul of a type up to the hunter's; the next
	 * hunter comes on half the hunts, else the first again; the fifth brings a lieutenant (13007), an
	 * orange soul a notice (13013).
	 * Reply: bool true, u8 hunter, int its silver, soul, string counts, string; or bool false, string;
	 * a full altar is 13012 result 4.
	 */
	String altarHunt(Connection c, Frame f) throws IOException {
		Role role = c.role;
		if (role == null) {
			return "hunt before entering -> no answer";
		}
		synchronized (this) {
			Altar a = altar(role);
			Reply r = new Reply(Reply.GAME, 13002);
			if (a.souls.size() >= ALTAR_ROOM) {
				c.send(new Reply(Reply.GAME, 13012).writeByte(4));
				return "hunt -> altar full";
			}
			int cost = HUNT_SILVER[a.level];
			if (role.silver < cost) {
				c.send(r.writeBoolean(false).writeString("银两不足，猎魂需要" + cost + "银两"));
				return "hunt -> refused, " + role.silver + " silver of " + cost;
			}
			role.silver -= cost;
			int type = altarRandom.nextInt(a.level + 1);
			int[] s = { a.nextId++, type, 1, 0, SOUL_PICTURE + type };
			a.souls.add(s);
			a.got++;
			boolean fifth = a.level == HUNT_SILVER.length - 1;
			a.level = (byte) (!fifth && altarRandom.nextBoolean() ? a.level + 1 : 0);
			soul(r.writeBoolean(true).writeByte(a.level).writeInt(HUNT_SILVER[a.level]), s).writeString(counts(a))
					.writeString("获得" + SOULS[type] + "，" + HUNTERS[a.level] + "来了");
			c.send(r);
			c.send(WorldEntry.money(role));
			if (type == SOULS.length - 1) {
				c.send(new Reply(Reply.GAME, 13013).writeString(role.name + "在灵魂祭坛获得了" + SOULS[type]));
			}
			if (fifth) {
				int general = a.nextGeneral++;
				a.lieutenants.add(new int[] { general, 0, 1, type });
				c.send(new Reply(Reply.GAME, 13007).writeInt(general).writeString("猎魂师五带来了副将" + general + "，驱散还是查看？"));
			}
			return "hunt -> " + SOULS[type] + ", next hunter " + (a.level + 1) + ", silver " + role.silver;
		}
	}

	static final String[] HUNTERS = { "猎魂师一", "猎魂师二", "猎魂师三", "猎魂师四", "猎魂师五" };

	/**
	 * (4,13003) pick up: u8 0 one / 1 all, int id. Into the soul bag while it has room. Reply: bool,
	 * string, [int n x int id]; then 13009; a full bag is 13012 result 1.
	 */
	String altarPickUp(Connection c, Frame f) throws IOException {
		byte type = f.readByte();
		int id = f.readInt();
		Role role = c.role;
		if (role == null) {
			return "pick up before entering -> no answer";
		}
		synchronized (this) {
			Altar a = altar(role);
			List<int[]> picked = new ArrayList<>();
			for (int[] s : a.souls) {
				if ((type == 1 || s[0] == id) && a.bag.size() + picked.size() < SOUL_BAG_ROOM) {
					picked.add(s);
				}
			}
			boolean full = picked.isEmpty() && !a.souls.isEmpty();
			Reply r = new Reply(Reply.GAME, 13003).writeBoolean(!picked.isEmpty())
					.writeString(full ? "魂卡背包已满" : picked.isEmpty() ? "没有可拾取的魂卡" : "拾取了" + picked.size() + "张魂卡");
			if (!picked.isEmpty()) {
				r.writeInt(picked.size());
				for (int[] s : picked) {
					r.writeInt(s[0]);
				}
			}
			a.souls.removeAll(picked);
			a.bag.addAll(picked);
			c.send(r);
			c.send(soulBag(a));
			if (full) {
				c.send(new Reply(Reply.GAME, 13012).writeByte(1));
			}
			return "pick up " + (type == 1 ? "all" : id) + " -> " + picked.size() + ", bag " + a.bag.size();
		}
	}

	/**
	 * (4,13004) u8 0 sell the soul of int id, or 1 summon the fourth hunter with the token of int id
	 * (0: for gold). Reply: u8 action, bool, string, [0: int id; 1: u8 hunter, int its silver]; 8601.
	 */
	String altarAction(Connection c, Frame f) throws IOException {
		byte action = f.readByte();
		int id = f.readInt();
		Role role = c.role;
		if (role == null) {
			return "altar action before entering -> no answer";
		}
		synchronized (this) {
			Altar a = altar(role);
			Reply r = new Reply(Reply.GAME, 13004).writeByte(action);
			if (action == 0) {
				int[] s = null;
				for (int[] x : a.souls) {
					s = x[0] == id ? x : s;
				}
				if (s == null) {
					c.send(r.writeBoolean(false).writeString("魂卡不在祭坛上"));
					return "sell soul " + id + " -> refused";
				}
				a.souls.remove(s);
				a.sold++;
				role.silver += soulPrice(s);
				c.send(r.writeBoolean(true).writeString("出售" + SOULS[s[1]] + "获得" + soulPrice(s) + "银两").writeInt(id));
				c.send(WorldEntry.money(role));
				return "sell soul " + id + " -> silver " + role.silver;
			}
			String error = id != 0 && a.tokens < 1 ? "没有召唤符" : id == 0 && role.gold < SUMMON_GOLD ? "金币不足" : null;
			if (error != null) {
				c.send(r.writeBoolean(false).writeString(error));
				return "summon -> refused, " + error;
			}
			if (id != 0) {
				a.tokens--;
			} else {
				role.gold -= SUMMON_GOLD;
			}
			a.used++;
			a.level = 3;
			c.send(r.writeBoolean(true).writeString(HUNTERS[3] + "来了").writeByte(a.level).writeInt(HUNT_SILVER[a.level]));
			c.send(WorldEntry.money(role));
			return "summon with " + (id != 0 ? "a token, " + a.tokens + " left" : "gold, " + role.gold + " left");
		}
	}

	/** (4,13005) u8 1 sell all, int 0. Reply: bool, string; then 8601. */
	String altarSellAll(Connection c, Frame f) throws IOException {
		f.readByte();
		f.readInt();
		Role role = c.role;
		if (role == null) {
			return "sell all before entering -> no answer";
		}
		synchronized (this) {
			Altar a = altar(role);
			int silver = 0;
			for (int[] s : a.souls) {
				silver += soulPrice(s);
			}
			int n = a.souls.size();
			a.sold += n;
			a.souls.clear();
			role.silver += silver;
			c.send(new Reply(Reply.GAME, 13005).writeBoolean(n > 0).writeString(n > 0 ? "出售" + n + "张魂卡获得" + silver + "银两" : "祭坛上没有魂卡"));
			c.send(WorldEntry.money(role));
			return "sell all -> " + n + ", silver " + role.silver;
		}
	}

	/** (4,13006) the summon tokens, no body. Reply: u8 n x (int id, string, int icon, string, string); or u8 0, string. */
	String altarTokens(Connection c, Frame f) throws IOException {
		Role role = c.role;
		if (role == null) {
			return "tokens before entering -> no answer";
		}
		synchronized (this) {
			Altar a = altar(role);
			Reply r = new Reply(Reply.GAME, 13006);
			if (a.tokens < 1) {
				c.send(r.writeByte(0).writeString("没有召唤符，花费" + SUMMON_GOLD + "金币召唤" + HUNTERS[3] + "？"));
			} else {
				c.send(r.writeByte(1).writeInt(1).writeString("召唤符").writeInt(TOKEN_PICTURE).writeString("召唤" + HUNTERS[3])
						.writeString("剩余" + a.tokens + "张"));
			}
			return "tokens -> " + a.tokens;
		}
	}

	/** (4,13008) the altar's rules, no body. Reply: string. */
	String altarRules(Connection c, Frame f) throws IOException {
		c.send(new Reply(Reply.GAME, 13008).writeString("每次猎魂消耗当前猎魂师的银两，获得一张魂卡；下一位猎魂师随机到来，猎魂师五会带来副将。"
				+ "祭坛上的魂卡可拾取到魂卡背包或出售。召唤符或" + SUMMON_GOLD + "金币可召唤猎魂师四。"));
		return "altar rules -> (4,13008)";
	}

	private static int[] lieutenant(Altar a, int id) {
		for (int[] l : a.lieutenants) {
			if (l[0] == id) {
				return l;
			}
		}
		return null;
	}

	/** (4,13021) a lieutenant dismissed (u8 1, awake) or expelled (u8 0, asleep): int id, u8 action. Reply: u8 action, bool. */
	String soulDismiss(Connection c, Frame f) throws IOException {
		int id = f.readInt();
		byte action = f.readByte();
		Role role = c.role;
		if (role == null) {
			return "dismiss before entering -> no answer";
		}
		synchronized (this) {
			Altar a = altar(role);
			boolean ok = a.lieutenants.remove(lieutenant(a, id));
			c.send(new Reply(Reply.GAME, 13021).writeByte(action).writeBoolean(ok));
			return "lieutenant " + id + (action == 0 ? " expelled" : " dismissed") + " -> " + ok;
		}
	}

	/**
	 * (4,13022) an awake lieutenant into the team (u8 1) or an asleep one awakened (u8 0): int id, u8
	 * action. Reply: u8 action, bool; an awakened one shows in a new 13020.
	 */
	String soulRecruit(Connection c, Frame f) throws IOException {
		int id = f.readInt();
		byte action = f.readByte();
		Role role = c.role;
		if (role == null) {
			return "recruit before entering -> no answer";
		}
		synchronized (this) {
			Altar a = altar(role);
			int[] l = lieutenant(a, id);
			boolean ok = l != null && l[1] == (action == 1 ? 1 : 0);
			if (ok && action == 1) {
				a.lieutenants.remove(l);
				a.team.add(new int[] { l[0], l[3], l[2], 0, 0, 0, 0 });
			} else if (ok) {
				l[1] = 1;
			}
			c.send(new Reply(Reply.GAME, 13022).writeByte(action).writeBoolean(ok));
			if (ok && action == 0) {
				c.send(lieutenants(a));
			}
			return "lieutenant " + id + (action == 1 ? " into the team" : " awakened") + " -> " + ok;
		}
	}

	/** (4,13020) the lieutenants: int n x (int id, bool awake, bool true, string name, int level, int type, string). */
	private static Reply lieutenants(Altar a) {
		Reply r = new Reply(Reply.GAME, 13020).writeInt(a.lieutenants.size());
		for (int[] l : a.lieutenants) {
			r.writeInt(l[0]).writeBoolean(l[1] == 1).writeBoolean(true).writeString("副将" + l[0]).writeInt(l[2]).writeInt(l[3])
					.writeString(SOULS[l[3]] + "副将，" + (l[1] == 1 ? "已唤醒，可招入队伍" : "沉睡中，唤醒后可招入队伍"));
		}
		return r;
	}

	String soulLieutenants(Connection c, Frame f) throws IOException {
		Role role = c.role;
		if (role == null) {
			return "lieutenants before entering -> no answer";
		}
		synchronized (this) {
			Altar a = altar(role);
			c.send(lieutenants(a));
			return "lieutenants -> (4,13020) " + a.lieutenants.size();
		}
	}

	/** (4,13010) the soul bag, no body. Reply: int n x soul (id, type, level, count, picture). */
	String soulBagList(Connection c, Frame f) throws IOException {
		Role role = c.role;
		if (role == null) {
			return "soul bag before entering -> no answer";
		}
		synchronized (this) {
			Altar a = altar(role);
			Reply r = new Reply(Reply.GAME, 13010).writeInt(a.bag.size());
			for (int[] s : a.bag) {
				soul(r, s);
			}
			c.send(r);
			return "soul bag -> (4,13010) " + a.bag.size();
		}
	}

	/** (4,13034) the soul types to filter by, no body. Reply: int n x (string, u8 type). */
	String soulTypes(Connection c, Frame f) throws IOException {
		Reply r = new Reply(Reply.GAME, 13034).writeInt(SOULS.length);
		for (int i = 0; i < SOULS.length; i++) {
			r.writeString(SOULS[i]).writeByte(i);
		}
		c.send(r);
		return "soul types -> (4,13034) " + SOULS.length;
	}

	/** (4,13033) the purify balance: u8 0 with its help, 1 without. Reply: u8, [string], string, int left, int free. */
	String soulBalance(Connection c, Frame f) throws IOException {
		byte type = f.readByte();
		Role role = c.role;
		if (role == null) {
			return "balance before entering -> no answer";
		}
		synchronized (this) {
			Altar a = altar(role);
			Reply r = new Reply(Reply.GAME, 13033).writeByte(type);
			if (type == 0) {
				r.writeString("选择一张魂卡和一种净化材料，净化后魂卡品质可能提升。每日免费净化" + 1 + "次。");
			}
			c.send(r.writeString(a.purified + "次").writeInt(a.purifyLeft).writeInt(a.purifyFree));
			return "purify balance -> (4,13033) " + a.purifyLeft + " left, " + a.purifyFree + " free";
		}
	}

	private static int[] bagSoul(Altar a, int id) {
		for (int[] s : a.bag) {
			if (s[0] == id) {
				return s;
			}
		}
		return null;
	}

	/**
	 * (4,13035) the soul card to purify: int id. Reply: bool true, int n x (id, picture, count, type)
	 * of what it becomes, int n x the same of the souls it needs (none); or bool false, string.
	 */
	String soulCard(Connection c, Frame f) throws IOException {
		int id = f.readInt();
		Role role = c.role;
		if (role == null) {
			return "soul card before entering -> no answer";
		}
		synchronized (this) {
			int[] s = bagSoul(altar(role), id);
			Reply r = new Reply(Reply.GAME, 13035);
			if (s == null || s[1] >= SOULS.length - 1) {
				c.send(r.writeBoolean(false).writeString(s == null ? "魂卡不在背包中" : SOULS[s[1]] + "已是最高品质"));
				return "soul card " + id + " -> refused";
			}
			c.send(r.writeBoolean(true).writeInt(1).writeInt(id).writeInt(SOUL_PICTURE + s[1] + 1).writeInt(0).writeInt(s[1] + 1)
					.writeInt(0));
			return "soul card " + id + " -> " + SOULS[s[1]] + " to " + SOULS[s[1] + 1];
		}
	}

	/** (4,13030) the purify materials, no body. Reply: u8 n x (int id, int count, int rate, string, int picture, string, string). */
	String soulMaterials(Connection c, Frame f) throws IOException {
		Role role = c.role;
		if (role == null) {
			return "materials before entering -> no answer";
		}
		synchronized (this) {
			Altar a = altar(role);
			int n = 0;
			for (int k : a.materials) {
				n += k > 0 ? 1 : 0;
			}
			Reply r = new Reply(Reply.GAME, 13030).writeByte(n);
			for (int i = 0; i < MATERIALS.length; i++) {
				if (a.materials[i] > 0) {
					r.writeInt(i + 1).writeInt(a.materials[i]).writeInt(MATERIAL_RATE[i]).writeString(MATERIALS[i])
							.writeInt(MATERIAL_PICTURE[i]).writeString(MATERIALS[i]).writeString("每个成功率" + MATERIAL_RATE[i] + "%");
				}
			}
			c.send(r);
			return "materials -> (4,13030) " + n;
		}
	}

	/** (4,13031) a material picked: int id. Reply: bool true; or bool false, string. */
	String soulUseMaterial(Connection c, Frame f) throws IOException {
		int id = f.readInt();
		Role role = c.role;
		if (role == null) {
			return "material before entering -> no answer";
		}
		synchronized (this) {
			Altar a = altar(role);
			boolean ok = id >= 1 && id <= MATERIALS.length && a.materials[id - 1] > 0;
			Reply r = new Reply(Reply.GAME, 13031).writeBoolean(ok);
			c.send(ok ? r : r.writeString("没有这种净化材料"));
			return "material " + id + " -> " + ok;
		}
	}

	/**
	 * (4,13032) purify: int material, int count, int soul. The day's free purifies first; success by the
	 * material's rate times the count raises the soul a type. Reply: string, int left, int free, bool,
	 * string; then 13012 result 2 (the client asks for the materials again).
	 */
	String soulPurify(Connection c, Frame f) throws IOException {
		int material = f.readInt();
		int count = f.readInt();
		int id = f.readInt();
		Role role = c.role;
		if (role == null) {
			return "purify before entering -> no answer";
		}
		synchronized (this) {
			Altar a = altar(role);
			int[] s = bagSoul(a, id);
			boolean can = s != null && s[1] < SOULS.length - 1 && material >= 1 && material <= MATERIALS.length && count >= 1
					&& a.materials[material - 1] >= count && a.purifyLeft + a.purifyFree > 0;
			String text;
			boolean ok = false;
			if (!can) {
				text = a.purifyLeft + a.purifyFree > 0 ? "净化材料或魂卡不足" : "今日净化次数已用完";
			} else {
				a.materials[material - 1] -= count;
				a.purified++;
				if (a.purifyFree > 0) {
					a.purifyFree--;
				} else {
					a.purifyLeft--;
				}
				ok = altarRandom.nextInt(100) < MATERIAL_RATE[material - 1] * count;
				if (ok) {
					s[1]++;
					s[4] = SOUL_PICTURE + s[1];
				}
				text = ok ? "净化成功，魂卡变为" + SOULS[s[1]] : "净化失败，材料已消耗";
			}
			c.send(new Reply(Reply.GAME, 13032).writeString(a.purified + "次").writeInt(a.purifyLeft)
					.writeInt(a.purifyFree).writeBoolean(ok).writeString(text));
			c.send(new Reply(Reply.GAME, 13012).writeByte(2));
			return "purify " + id + " with " + count + " x " + material + " -> " + text;
		}
	}

	/** Break points a soul of this type gives when absorbed; points a level of an attribute takes. */
	static final int ABSORB_POINTS = 10, BREAK_POINTS = 10, BREAK_STEPS = 5;

	private static int[] teamMember(Altar a, long id) {
		for (int[] t : a.team) {
			if (t[0] == id) {
				return t;
			}
		}
		return null;
	}

	/** (4,3500) the team's lieutenants, no body. Reply: int n x (long id, string, int look, int id, int level, int points, bool can break). */
	String soulTeam(Connection c, Frame f) throws IOException {
		Role role = c.role;
		if (role == null) {
			return "absorb list before entering -> no answer";
		}
		synchronized (this) {
			Altar a = altar(role);
			Reply r = new Reply(Reply.GAME, 3500).writeInt(a.team.size());
			for (int[] t : a.team) {
				r.writeLong(t[0]).writeString("副将" + t[0]).writeInt(0).writeInt(t[0]).writeInt(t[2]).writeInt(t[3]).writeBoolean(t[3] >= BREAK_POINTS);
			}
			c.send(r);
			return "absorb list -> (4,3500) " + a.team.size();
		}
	}

	/**
	 * (4,3501) absorb: long lieutenant, bool by type, [u8 type (-1 all) | int n x int soul]. The souls
	 * leave the soul bag for break points. Reply: bool; then 13009.
	 */
	String soulAbsorb(Connection c, Frame f) throws IOException {
		long id = f.readLong();
		boolean byType = f.readBoolean();
		List<Integer> ids = new ArrayList<>();
		byte type = byType ? f.readByte() : 0;
		for (int n = byType ? 0 : f.readInt(); n > 0; n--) {
			ids.add(f.readInt());
		}
		Role role = c.role;
		if (role == null) {
			return "absorb before entering -> no answer";
		}
		synchronized (this) {
			Altar a = altar(role);
			int[] t = teamMember(a, id);
			List<int[]> taken = new ArrayList<>();
			for (int[] s : a.bag) {
				if (t != null && (byType ? type == -1 || s[1] == type : ids.contains(s[0]))) {
					taken.add(s);
					t[3] += ABSORB_POINTS * (s[1] + 1);
				}
			}
			a.bag.removeAll(taken);
			c.send(new Reply(Reply.GAME, 3501).writeBoolean(!taken.isEmpty()));
			c.send(soulBag(a));
			return "absorb " + taken.size() + " into " + id + " -> points " + (t == null ? 0 : t[3]);
		}
	}

	/**
	 * (4,3502) a lieutenant's break info: long id. Reply: long id, string, int level, int look, int
	 * points, int n x (u8 type, string, int level, bool true, int steps x (int level, int points,
	 * string too few, string ask), string at the cap).
	 */
	String soulBreakInfo(Connection c, Frame f) throws IOException {
		long id = f.readLong();
		Role role = c.role;
		if (role == null) {
			return "break info before entering -> no answer";
		}
		synchronized (this) {
			int[] t = teamMember(altar(role), id);
			if (t == null) {
				return "break info " + id + " -> not in the team, no answer";
			}
			Reply r = new Reply(Reply.GAME, 3502).writeLong(id).writeString("副将" + id).writeInt(t[2]).writeInt(0).writeInt(t[3]).writeInt(3);
			for (int k = 1; k <= 3; k++) {
				r.writeByte(k).writeString(BagHandlers.ATTRS[k]).writeInt(t[3 + k]).writeBoolean(true).writeInt(BREAK_STEPS);
				for (int i = 1; i <= BREAK_STEPS; i++) {
					r.writeInt(t[3 + k] + i).writeInt(BREAK_POINTS).writeString("突破点数不足")
							.writeString("花费" + BREAK_POINTS + "点将" + BagHandlers.ATTRS[k] + "突破到" + (t[3 + k] + i) + "级？");
				}
				r.writeString(BagHandlers.ATTRS[k] + "本次最多突破" + BREAK_STEPS + "级");
			}
			c.send(r);
			return "break info " + id + " -> (4,3502) points " + t[3];
		}
	}

	/** (4,3503) break: long id, int n x (u8 type, int levels). Reply: bool. */
	String soulBreak(Connection c, Frame f) throws IOException {
		long id = f.readLong();
		int n = f.readInt();
		int[][] adds = new int[n][];
		int cost = 0;
		for (int i = 0; i < n; i++) {
			adds[i] = new int[] { f.readByte(), f.readInt() };
			cost += BREAK_POINTS * adds[i][1];
		}
		Role role = c.role;
		if (role == null) {
			return "break before entering -> no answer";
		}
		synchronized (this) {
			int[] t = teamMember(altar(role), id);
			boolean ok = t != null && n > 0 && cost <= t[3];
			for (int[] add : adds) {
				ok &= add[0] >= 1 && add[0] <= 3 && add[1] > 0 && add[1] <= BREAK_STEPS;
			}
			if (ok) {
				t[3] -= cost;
				for (int[] add : adds) {
					t[3 + add[0]] += add[1];
				}
			}
			c.send(new Reply(Reply.GAME, 3503).writeBoolean(ok));
			return "break " + id + " x" + n + " for " + cost + " -> " + ok;
		}
	}
}
