/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * Stages and the turn-based battle: the stage list that the scene (1800) carries, the
 * stage rooms that the stage select enters with 1804, the boss stage (1870, 1874-1876) and the
 * battle against a stage's monster (1901) or the boss, played here round by round from the two
 * sides' stats. Its replies have the layouts that com.galvilin.reward.BattleScene and
 * BattleResultPanel read (1918, 1925, 1902, 1919, 1903); the result reaches the role: silver,
 * exp, stamina and the stage's stars. The attribute trials (10500-10509), floors played from the
 * role's strength and the bonuses taken, for the task page of com.galvilin.reward.TaskPage.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class BattleHandlers {

	/** The map that every stage room shows (stubs/resdata/maps.txt: two monsters, ids 1 and 2). */
	static final int STAGE_MAP = 4;
	/** Stamina that one battle takes. */
	static final int BATTLE_STAMINA = 5;

	/** Stage id (its room), chapter title, name, level needed, tier (8: a boss stage). */
	private static final Object[][] STAGES = {
			{ 101, "第一章 山贼之乱", "山贼营地", 1, 1 },
			{ 102, null, "黑风寨", 1, 1 },
			{ 103, null, "寨主洞府", 1, 8 },
			{ 104, "第二章 落日峡谷", "峡谷入口", 30, 1 },
	};

	/** A stage room's monsters, by sprite id (maps.txt): name, health, attack. */
	private static final Object[][] MONSTERS = {
			{ 1, "山贼", 60, 8 },
			{ 2, "山贼头目", 120, 12 },
	};

	private final State state;

	BattleHandlers(State state) {
		this.state = state;
	}

	static boolean isStage(int room) {
		return stage(room) != null;
	}

	private static Object[] stage(int id) {
		for (Object[] s : STAGES) {
			if ((Integer) s[0] == id) {
				return s;
			}
		}
		return null;
	}

	/**
	 * The stage list of the scene (1800), read by StageSelectScreen.readStages: u8 count, count x
	 * (bool unlocked, bool hasTitle, [string title], string name, u8 stars, int stageId, u8 tier,
	 * short level).
	 */
	static void writeStages(Reply r, Role role) {
		r.writeByte(STAGES.length);
		for (Object[] s : STAGES) {
			int id = (Integer) s[0];
			r.writeBoolean(role.level >= (Integer) s[3]);
			r.writeBoolean(s[1] != null);
			if (s[1] != null) {
				r.writeString((String) s[1]);
			}
			r.writeString((String) s[2]);
			r.writeByte(role.stages.getOrDefault(id, 0));
			r.writeInt(id);
			r.writeByte((Integer) s[4]);
			r.writeShort((Integer) s[3]);
		}
	}

	/**
	 * (4,1901) fight a monster of the stage room: int spriteId. Replies, in the order the client
	 * takes them: 1918 (bool true, the field and both sides), 1925, 1902 (u8 seconds before
	 * 速战速决; shows the scene), 1919 (the rounds' script) and 1903 (the result). Too little stamina: 1918 (bool
	 * false, string).
	 */
	String fight(Connection c, Frame f) throws IOException {
		int id = f.readInt();
		Role role = c.role;
		Object[] m = null;
		for (Object[] x : MONSTERS) {
			if ((Integer) x[0] == id) {
				m = x;
			}
		}
		if (role == null || m == null || !isStage(role.room)) {
			c.send(new Reply(Reply.GAME, 1918).writeBoolean(false).writeString("这里没有可以挑战的对手"));
			return "fight " + id + " -> refused, no such monster";
		}
		if (role.stamina < BATTLE_STAMINA) {
			c.send(new Reply(Reply.GAME, 1918).writeBoolean(false).writeString("体力不足，无法战斗"));
			return "fight " + id + " -> refused, stamina " + role.stamina;
		}
		return battle(c, role, 1, (String) m[1], (Integer) m[2], (Integer) m[3], role.room,
				id == (Integer) MONSTERS[MONSTERS.length - 1][0]);
	}

	/** One side of a fight: its id, name, health, attack and look (anim). */
	record Side(long id, String name, int health, int attack, int look) {
	}

	/**
	 * Plays a battle of the role against one foe and sends it: 1918, 1925, 1902, 1919, 1903. Mode 1
	 * is a stage room's monster (the client then hides it), mode 0 a boss fought from the stage
	 * select. A win pays silver and exp; winning the stage's last fight clears the stage.
	 */
	String battle(Connection c, Role role, int mode, String name, int foeHp, int foeAttack, int stage,
			boolean clears) throws IOException {
		int fought = play(c, mode, new Side(role.id, role.name, role.health(), role.strength(), WorldHandlers.HERO_LOOK),
				new Side(1, name, foeHp, foeAttack, 6902), false);
		int rounds = Math.abs(fought);
		boolean won = fought > 0;
		int silver = won ? 10 * foeAttack : 0;
		int exp = won ? 5 * foeAttack : 0;
		int stars = 0;
		Reply gained;
		synchronized (state) {
			role.stamina -= BATTLE_STAMINA;
			role.silver += silver;
			gained = gainExp(role, exp);
			if (won && clears) {
				// Clearing the stage: three stars, less for a long fight.
				stars = rounds <= 10 ? 3 : rounds <= 20 ? 2 : 1;
				role.stages.merge(stage, stars, Math::max);
			}
			state.save();
		}
		Reply end = result(mode, won, name, silver, exp, stars);
		if (mode == 0) {
			chestsAfterBoss(end, role, won ? stars : 0);
		}
		c.send(end);
		c.send(WorldEntry.money(role));
		c.send(new Reply(Reply.GAME, 1603).writeInt(role.stamina));
		c.send(gained);
		return "fight '" + name + "' in stage " + stage + " -> " + (won ? "won" : "lost") + " in " + rounds
				+ " rounds, silver +" + silver + ", exp +" + exp + (stars > 0 ? ", stage cleared " + stars + " stars" : "");
	}

	/**
	 * Plays a fight round by round and sends it as the client takes it: 1918 (the mode, the field
	 * and both sides), 1925, 1902 (u8 seconds before 速战速决; shows the scene) and 1919 (the
	 * rounds' script). The left side (slot 4) strikes first, the right one (slot 13) when
	 * rightFirst; they strike in turn until one falls. Returns the rounds, negative when the left
	 * side lost. The arena (ArenaHandlers) plays its challenges (mode 5) and replays (mode 6) so.
	 */
	static int play(Connection c, int mode, Side left, Side right, boolean rightFirst) throws IOException {
		int[] hp = { left.health(), right.health() };
		int[] attack = { left.attack(), right.attack() };
		c.send(field(mode, left, right));
		c.send(new Reply(Reply.GAME, 1925));

		// The rounds: the two sides (slots 4 and 13) strike in turn until one falls.
		ByteArrayOutputStream script = new ByteArrayOutputStream();
		int[] slot = { 4, 13 };
		int rounds = 0;
		int side = rightFirst ? 1 : 0;
		while (hp[0] > 0 && hp[1] > 0 && rounds < 40) {
			// Every third strike is a critical one, worth half again.
			boolean critical = rounds % 3 == 2;
			int damage = critical ? attack[side] * 3 / 2 : attack[side];
			hp[1 - side] -= damage;
			script.write(0);
			script.write(slot[side]);
			script.write(slot[1 - side]);
			script.write(11);
			script.write(slot[1 - side]);
			writeInt(script, -damage);
			script.write(critical ? 1 : 0);
			// 28 waits n steps of the client's frame-rate class (GameHost.getFrameCount), about a
			// twelfth of a second each whatever the frame rate: the strike stays to be seen, then
			// the attacker goes back and the next one waits a moment.
			script.write(28);
			script.write(0);
			script.write(6);
			script.write(10);
			script.write(slot[side]);
			script.write(28);
			script.write(0);
			script.write(2);
			side = 1 - side;
			rounds++;
		}
		script.write(-1);
		// 1902 shows the battle scene, whose onShow resets it; the script that starts it follows.
		c.send(new Reply(Reply.GAME, 1902).writeByte(3));
		Reply r = new Reply(Reply.GAME, 1919);
		for (byte b : script.toByteArray()) {
			r.writeByte(b);
		}
		c.send(r);
		return hp[1] <= 0 ? rounds : -rounds;
	}

	/**
	 * Adds exp to the role; past its level's bar the role rises a level. Returns the push the
	 * client reads: (4,7806) short level, int exp, int expToNext (PacketHandler.onLevelUp), or
	 * (4,7610) int exp (the HUD's exp).
	 */
	private static Reply gainExp(Role role, int exp) {
		role.exp += exp;
		if (role.exp < role.expToNext()) {
			return new Reply(Reply.GAME, 7610).writeInt(role.exp);
		}
		while (role.exp >= role.expToNext()) {
			role.exp -= role.expToNext();
			role.level++;
		}
		return new Reply(Reply.GAME, 7806).writeShort(role.level).writeInt(role.exp).writeInt(role.expToNext());
	}

	/** A boss stage's cards: the stamina a refresh costs, its name, the level it needs, the boss's health and attack. */
	private static final Object[][] BOSS_CARDS = {
			{ 5, "普通", 1, 100, 12 },
			{ 10, "困难", 1, 160, 16 },
			{ 20, "地狱", 10, 250, 22 },
	};

	/** The boss each role has refreshed and not yet fought or given up: role id -> its card. */
	private final Map<Long, Object[]> bosses = new HashMap<>();

	private static Object[] card(int cost) {
		for (Object[] k : BOSS_CARDS) {
			if ((Integer) k[0] == cost) {
				return k;
			}
		}
		return null;
	}

	/**
	 * (4,1870) a boss stage's cards: int stageId. Reply, BossStageWindow.readCards: string title,
	 * int count, count x (bool unlocked, int cost, int lineCount, the lines, string tip), string
	 * bottom text, u8 -1 (keep the selection).
	 */
	String bossCards(Connection c, Frame f) throws IOException {
		int id = f.readInt();
		if (id == 0) {
			// The client asks again on leaving any fight in the town (StageSelectScreen.refreshStage),
			// also when no stage was picked: nothing to show, and leaving the fight ends its wait.
			return "boss cards, no stage picked -> no reply";
		}
		Object[] stage = stage(id);
		Reply r = new Reply(Reply.GAME, 1870);
		if (c.role == null || stage == null || (Integer) stage[4] != 8) {
			// An empty list: the client says it found no boss stage.
			c.send(r.writeString("").writeInt(0).writeString("").writeByte(-1));
			return "boss cards " + id + " -> none";
		}
		r.writeString((String) stage[2]).writeInt(BOSS_CARDS.length);
		for (Object[] k : BOSS_CARDS) {
			r.writeBoolean(c.role.level >= (Integer) k[2]);
			r.writeInt((Integer) k[0]);
			r.writeInt(2).writeString((String) k[1]).writeString("体力 " + k[0]);
			r.writeString((Integer) k[2] > 1 ? k[2] + "级开启" : "");
		}
		Object[] pending = bosses.get(c.role.id);
		Integer stars = c.role.stages.get(id);
		r.writeString(pending != null ? "已刷新" + pending[1] + "难度的Boss"
				: stars != null ? "已通关，最佳" + stars + "星" : "选择难度刷新Boss");
		r.writeByte(-1);
		c.send(r);
		return "boss cards " + id + " -> " + BOSS_CARDS.length + " cards";
	}

	/**
	 * (4,1876) ask before a boss action: int stageId, int cost, u8 type (1 refresh, 2 challenge, 3
	 * surrender). Reply: string, the question the client's dialog for that type asks.
	 */
	String bossQuestion(Connection c, Frame f) throws IOException {
		f.readInt();
		int cost = f.readInt();
		byte type = f.readByte();
		String text = type == 1 ? "刷新Boss将消耗" + cost + "点体力，是否刷新？"
				: type == 2 ? "挑战Boss将进入战斗，确定挑战吗？" : "投降后本次刷新的Boss将消失，确定投降吗？";
		c.send(new Reply(Reply.GAME, 1876).writeString(text));
		return "boss question type " + type + " -> " + text;
	}

	/**
	 * (4,1874) refresh a boss: int stageId, int cost (the card). It takes the stamina (1603, int
	 * the stamina left) and answers u8 0, string boss info, string name, string description, int
	 * 0 slots, the clear rewards and the extra rewards (int count, count x (int icon, int -1,
	 * int 0, string name, string description)), int seconds before the challenge starts by
	 * itself. Or u8 1, string error.
	 */
	String bossRefresh(Connection c, Frame f) throws IOException {
		int id = f.readInt();
		int cost = f.readInt();
		Object[] k = card(cost);
		Reply r = new Reply(Reply.GAME, 1874);
		if (c.role == null || k == null || stage(id) == null) {
			c.send(r.writeByte(1).writeString("没有这个Boss"));
			return "boss refresh " + id + " -> refused";
		}
		if (c.role.stamina < cost) {
			c.send(r.writeByte(1).writeString("体力不足"));
			return "boss refresh " + id + " -> refused, stamina " + c.role.stamina;
		}
		synchronized (state) {
			c.role.stamina -= cost;
			bosses.put(c.role.id, k);
			state.save();
		}
		c.send(new Reply(Reply.GAME, 1603).writeInt(c.role.stamina));
		r.writeByte(0);
		r.writeString(stage(id)[2] + " 寨主（" + k[1] + "）生命" + k[3] + " 攻击" + k[4]);
		r.writeString("寨主");
		r.writeString("盘踞洞府的山贼首领");
		r.writeInt(0);
		r.writeInt(1).writeInt(2306).writeInt(-1).writeInt(0).writeString("银币").writeString("战胜可得银币" + 10 * (Integer) k[4]);
		r.writeInt(1).writeInt(2307).writeInt(-1).writeInt(0).writeString("经验").writeString("战胜可得经验" + 5 * (Integer) k[4]);
		r.writeInt(600);
		c.send(r);
		return "boss refresh " + id + " card " + k[1] + " -> stamina " + c.role.stamina;
	}

	/**
	 * (4,1875) challenge (2) or surrender (3) the refreshed boss: int stageId, int cost, u8 action.
	 * Reply (4,1875), no body; a challenge then plays the battle (see battle).
	 */
	String bossAction(Connection c, Frame f) throws IOException {
		int id = f.readInt();
		f.readInt();
		byte action = f.readByte();
		Object[] k = c.role == null ? null : bosses.remove(c.role.id);
		c.send(new Reply(Reply.GAME, 1875));
		if (k == null || action != 2) {
			return "boss action " + action + " -> " + (k == null ? "no boss" : "surrendered");
		}
		return battle(c, c.role, 0, "寨主", (Integer) k[3], (Integer) k[4], id, true);
	}

	/**
	 * (4,6013) the story a stage tells on the role's first visit, sent before its scene (1800),
	 * after which the client plays it (com.a.battle.BattleScene): int room (it keeps the story only
	 * there), u8 type 1, then
	 * commands: 1 banner (string, int ticks, u8), 0x14 a figure (string name, int, int animation,
	 * int; the hero's in its look, 7821), 0x3a placed (string, u8 mode 3, u8 side, u8 slot, bool),
	 * 2 a line (string name, string, u8, string text, bool), 9 wait for a tap (u8 2, int 0), -1 the
	 * end. Null when the role has seen it.
	 */
	static Reply story(Role role, int room) {
		if (!isStage(room) || !role.storiesSeen.add(room)) {
			return null;
		}
		Reply r = new Reply(Reply.GAME, 6013).writeInt(room).writeByte(1);
		r.writeByte(1).writeString((String) stage(room)[2]).writeInt(30).writeByte(0);
		r.writeByte(0x14).writeString(role.name).writeInt(WorldHandlers.HERO_LOOK).writeInt(WorldHandlers.HERO_LOOK)
				.writeInt(WorldHandlers.HERO_LOOK);
		r.writeByte(0x14).writeString("山贼").writeInt(6902).writeInt(6902).writeInt(6902);
		r.writeByte(0x3a).writeString(role.name).writeByte(3).writeByte(1).writeByte(4).writeBoolean(false);
		r.writeByte(0x3a).writeString("山贼").writeByte(3).writeByte(2).writeByte(13).writeBoolean(false);
		r.writeByte(2).writeString("山贼").writeString("").writeByte(0).writeString("此山是我开，此树是我栽，要想过此路，留下买路财！")
				.writeBoolean(false);
		r.writeByte(2).writeString(role.name).writeString("").writeByte(0).writeString("大胆山贼，看我为民除害！")
				.writeBoolean(false);
		r.writeByte(9).writeByte(2).writeInt(0);
		r.writeByte(-1);
		return r;
	}

	/**
	 * (4,1918) bool true, then BattleScene.readData: u8 mode, the field (short tile count, the
	 * tiles, short width, short height), short, short, int -1 (no action queue), int -1 (no owner
	 * portrait), u8 1 and the left side (the hero), int -1, u8 1 and the right side (the foe),
	 * short 0 effects. A unit: u8 kind, long id, u8 slot, string name, int maxHealth, int health,
	 * short maxEnergy, short energy, short 0, short animation (the hero's look, 7821).
	 */
	private static Reply field(int mode, Side left, Side right) {
		Reply r = new Reply(Reply.GAME, 1918);
		r.writeBoolean(true);
		r.writeByte(mode);
		// The client lays the field out under the scene's camera (BattleScene.drawSelf): as large as
		// the largest map (maps.txt, 2000x1200), it fills the screen wherever the fight is.
		r.writeShort(20);
		for (int i = 0; i < 20; i++) {
			r.writeShort(i % 2 == 0 ? 1102 : 1101);
		}
		r.writeShort(2000).writeShort(1200);
		r.writeShort(0).writeShort(0);
		r.writeInt(-1);
		r.writeInt(-1);
		r.writeByte(1);
		unit(r, 1, left.id(), 4, left.name(), left.health(), left.look());
		r.writeInt(-1);
		r.writeByte(1);
		unit(r, 2, right.id(), 13, right.name(), right.health(), right.look());
		r.writeShort(0);
		return r;
	}

	private static void unit(Reply r, int kind, long id, int slot, String name, int hp, int anim) {
		r.writeByte(kind).writeLong(id).writeByte(slot).writeString(name);
		r.writeInt(hp).writeInt(hp).writeShort(100).writeShort(0).writeShort(0).writeShort(anim);
	}

	/**
	 * (4,1903) the result, BattleResultPanel.loadData and loadResult: u8 side (0: the player's side
	 * won), bool replay, the entries (short icon, string, short amount) ended by short -2, string
	 * hint, u8 count x (int count, int itemId, string name, string description, u8 amount), string
	 * message; in mode 0 the chests follow (chestsAfterBoss). Amounts stay under 128 (a byte).
	 */
	private static Reply result(int mode, boolean won, String monster, int silver, int exp, int stars) {
		Reply r = new Reply(Reply.GAME, 1903);
		r.writeByte(won ? 0 : 1);
		r.writeBoolean(true);
		if (won) {
			r.writeShort(2306).writeString("银币").writeShort(silver);
			r.writeShort(2307).writeString("经验").writeShort(exp);
		}
		r.writeShort(-2);
		r.writeString(stars > 0 ? "关卡通关，获得" + stars + "星评价" : "");
		// The result panel shows these under the frame; the entries above have loaded their icons.
		r.writeByte(won ? 2 : 0);
		if (won) {
			r.writeInt(silver).writeInt(2306).writeString("银币").writeString("").writeByte(silver);
			r.writeInt(exp).writeInt(2307).writeString("经验").writeString("").writeByte(exp);
		}
		r.writeString(won ? "战胜了" + monster + "！银币+" + silver + " 经验+" + exp : "被" + monster + "击败了");
		return r;
	}

	/** The chests a won boss fight drops (ChestDialog, from level 26): icon, name, description, silver, items of 精铁. */
	private static final Object[][] CHESTS = {
			{ 2308, "青铜宝箱", "打开可得银币2000", 2000, 0 },
			{ 2309, "白银宝箱", "打开可得精铁X5", 0, 5 },
	};
	/** A chest pick's three lots (stamina, silver, exp, coupons, 精铁); the picked chest gets one of them. */
	private static final int[][] LOTS = {
			{ 10, 0, 0, 0, 0 },
			{ 0, 3000, 0, 0, 0 },
			{ 0, 0, 200, 0, 0 },
			{ 0, 0, 0, 20, 2 },
	};
	/** Per role: the dropped chests not yet opened, and the key of the chest pick a boss fight offers. */
	private final Map<Long, java.util.List<Object[]>> chests = new HashMap<>();
	private final Map<Long, Long> picks = new HashMap<>();
	private long nextPick = 1;

	/**
	 * The end of a boss fight's result (mode 0), BattleResultPanel.loadResult: the dropped chests
	 * (ChestDialog.addChildListener: u8 count x (int icon, string name, string description)), then
	 * u8 chests to pick from (the stars, 0 for a lost fight) and, when there are some, long the
	 * key the pick sends back (1903).
	 */
	private void chestsAfterBoss(Reply r, Role role, int stars) {
		synchronized (state) {
			if (stars > 0) {
				chests.put(role.id, new java.util.ArrayList<>(java.util.Arrays.asList(CHESTS)));
				picks.put(role.id, nextPick++);
			}
		}
		r.writeByte(stars > 0 ? CHESTS.length : 0);
		if (stars > 0) {
			for (Object[] k : CHESTS) {
				r.writeInt((Integer) k[0]).writeString((String) k[1]).writeString((String) k[2]);
			}
		}
		r.writeByte(stars);
		if (stars > 0) {
			r.writeLong(picks.get(role.id));
		}
	}

	/** Gives the role silver and 精铁 and sends the changes (8601, 8051). */
	private void give(Connection c, Role role, int silver, int iron) throws IOException {
		Item item = null;
		synchronized (state) {
			role.silver += silver;
			if (iron > 0) {
				BagHandlers.capacity(role);
				item = Item.stack(BagHandlers.MATERIAL, "精铁", 4, iron, 200);
				role.items.add(item);
			}
			state.save();
		}
		c.send(WorldEntry.money(role));
		if (item != null) {
			c.send(ShopHandlers.itemAdded(new Reply(Reply.GAME, 8051), item));
		}
	}

	/**
	 * (4,1928) open a dropped chest: string name. It gives the chest's silver or items and answers
	 * bool true when no chest is left to open.
	 */
	String openChest(Connection c, Frame f) throws IOException {
		String name = f.readString();
		java.util.List<Object[]> left = c.role == null ? null : chests.get(c.role.id);
		Object[] chest = null;
		for (int i = 0; left != null && i < left.size() && chest == null; i++) {
			if (left.get(i)[1].equals(name)) {
				chest = left.remove(i);
			}
		}
		if (chest != null) {
			give(c, c.role, (Integer) chest[3], (Integer) chest[4]);
		}
		boolean none = left == null || left.isEmpty();
		c.send(new Reply(Reply.GAME, 1928).writeBoolean(none));
		return "open chest '" + name + "' -> " + (chest == null ? "none" : "opened") + ", silver "
				+ (c.role == null ? 0 : c.role.silver) + (none ? ", no more" : "");
	}

	/**
	 * (4,1903) pick one of the chests a boss fight offers: long key. Reply 1925 (BattleResultPanel.applyRewards):
	 * u8 0, three lots (int stamina, int silver, int exp, int coupons, u8 has item [int count,
	 * short icon, string name, string, u8 amount]), the first the picked chest's, which the role gets.
	 */
	String pickChest(Connection c, Frame f) throws IOException {
		long key = f.readLong();
		Long offered = c.role == null ? null : picks.get(c.role.id);
		if (offered == null || offered != key) {
			c.send(new Reply(Reply.GAME, 1918).writeBoolean(false).writeString("没有可以开启的宝箱"));
			return "pick chest " + key + " -> refused";
		}
		picks.remove(c.role.id);
		int first = (int) ((key + c.role.id) % LOTS.length);
		Reply r = new Reply(Reply.GAME, 1925).writeByte(0);
		for (int i = 0; i < 3; i++) {
			int[] lot = LOTS[(first + i) % LOTS.length];
			for (int j = 0; j < 4; j++) {
				r.writeInt(lot[j]);
			}
			r.writeBoolean(lot[4] > 0);
			if (lot[4] > 0) {
				r.writeInt(lot[4]).writeShort(BagHandlers.ICON + 14).writeString("精铁").writeString("").writeByte(lot[4]);
			}
		}
		int[] got = LOTS[first];
		Reply gained;
		synchronized (state) {
			c.role.stamina += got[0];
			gained = gainExp(c.role, got[2]);
			c.role.coupons += got[3];
		}
		give(c, c.role, got[1], got[4]);
		c.send(new Reply(Reply.GAME, 1603).writeInt(c.role.stamina));
		c.send(gained);
		c.send(r);
		return "pick chest " + key + " -> stamina +" + got[0] + ", silver +" + got[1] + ", exp +" + got[2]
				+ ", coupons +" + got[3] + ", 精铁 +" + got[4];
	}

	/** Hanging up on a cleared stage (IdleScreen): each round takes one stamina and pays as a won fight of the stage. */
	static final int HANG_SILVER = 80, HANG_EXP = 40, HANG_GOLD = 3;

	/** Per role, the hang under way: stage id, rounds asked for, rounds done. */
	private final Map<Long, int[]> hangs = new HashMap<>();

	/**
	 * (4,1600) hang up on a stage: int 0, int stageId, int 0. Reply, IdleScreen.handle1600: string
	 * rules, string stage name, int n x string lines, bool done. A stage not cleared: 1605 (int 0,
	 * string), a message only.
	 */
	String hangInfo(Connection c, Frame f) throws IOException {
		f.readInt();
		int id = f.readInt();
		Object[] stage = stage(id);
		if (c.role == null || stage == null || !c.role.stages.containsKey(id)) {
			c.send(new Reply(Reply.GAME, 1605).writeInt(0).writeString("此关卡尚未通关，无法挂机！"));
			return "hang info " + id + " -> refused, not cleared";
		}
		synchronized (state) {
			hangs.put(c.role.id, new int[] { id, 0, 0 });
		}
		// The stamina first: the client offers as many rounds as it allows.
		c.send(new Reply(Reply.GAME, 1603).writeInt(c.role.stamina));
		c.send(hangPanel(c.role, stage, false));
		return "hang info " + id + " -> stamina " + c.role.stamina;
	}

	/** The hang screen's text (1600): the rules, the stage's name, the stamina's lines, bool done. */
	private static Reply hangPanel(Role role, Object[] stage, boolean done) {
		Reply r = new Reply(Reply.GAME, 1600);
		r.writeString("挂机说明：每挂机一次消耗1点体力，需时3分钟，获得银币" + HANG_SILVER + "、经验" + HANG_EXP + "。立即完成每次花费"
				+ HANG_GOLD + "金币。");
		r.writeString((String) stage[2]);
		r.writeInt(2).writeString("当前体力：" + role.stamina).writeString("最多可挂机" + Math.min(99, role.stamina) + "次");
		return r.writeBoolean(done);
	}

	/**
	 * (4,1601) int mode, int count: mode 0 starts count rounds. Reply, IdleScreen.handle1601: u8 1,
	 * bool started; then the progress (1602). Too little stamina: 1605 with the reason and u8 1,
	 * false.
	 */
	String hangStart(Connection c, Frame f) throws IOException {
		int mode = f.readInt();
		int count = f.readInt();
		int[] hang = c.role == null ? null : hangs.get(c.role.id);
		if (hang == null || mode != 0) {
			c.send(new Reply(Reply.GAME, 1601).writeByte(1).writeBoolean(false));
			return "hang mode " + mode + " -> refused, no hang";
		}
		if (count > c.role.stamina) {
			c.send(new Reply(Reply.GAME, 1605).writeInt(0).writeString("体力不足，当前体力只够挂机" + c.role.stamina + "次"));
			c.send(new Reply(Reply.GAME, 1601).writeByte(1).writeBoolean(false));
			return "hang start x" + count + " -> refused, stamina " + c.role.stamina;
		}
		hang[1] = count;
		hang[2] = 0;
		c.send(new Reply(Reply.GAME, 1601).writeByte(1).writeBoolean(true));
		c.send(progress(hang, "", "挂机开始，共" + count + "次", 0, 0));
		return "hang start stage " + hang[0] + " x" + count;
	}

	/**
	 * IdleScreen.handle1602: int rounds left, int rounds done, string stage, string extra, string
	 * text, int silver, int exp.
	 */
	private static Reply progress(int[] hang, String extra, String text, int silver, int exp) {
		return new Reply(Reply.GAME, 1602).writeInt(hang[1] - hang[2]).writeInt(hang[2])
				.writeString((String) stage(hang[0])[2]).writeString(extra).writeString(text).writeInt(silver)
				.writeInt(exp);
	}

	/**
	 * (4,1603) int 1: finish the hang at once for gold (HANG_GOLD a round). It takes the rounds'
	 * stamina and pays them: 1603 (int stamina), 8601, the exp (gainExp), 1602 with no round left
	 * and the hang screen's text, done (1600). Too little gold: 1605 (int 0, string).
	 */
	String hangFinish(Connection c, Frame f) throws IOException {
		f.readInt();
		int[] hang = c.role == null ? null : hangs.get(c.role.id);
		if (hang == null || hang[1] == hang[2]) {
			c.send(new Reply(Reply.GAME, 1603).writeInt(c.role == null ? 0 : c.role.stamina));
			return "hang finish -> nothing under way";
		}
		int rounds = hang[1] - hang[2];
		if (c.role.gold < rounds * HANG_GOLD) {
			c.send(new Reply(Reply.GAME, 1603).writeInt(c.role.stamina));
			c.send(new Reply(Reply.GAME, 1605).writeInt(0).writeString("金币不足，立即完成需要" + rounds * HANG_GOLD + "金币"));
			return "hang finish -> refused, gold " + c.role.gold;
		}
		Reply gained;
		synchronized (state) {
			c.role.gold -= rounds * HANG_GOLD;
			c.role.stamina -= rounds;
			c.role.silver += rounds * HANG_SILVER;
			gained = gainExp(c.role, rounds * HANG_EXP);
			hang[2] = hang[1];
			state.save();
		}
		c.send(new Reply(Reply.GAME, 1603).writeInt(c.role.stamina));
		c.send(WorldEntry.money(c.role));
		c.send(gained);
		c.send(progress(hang, "花费" + rounds * HANG_GOLD + "金币立即完成", "挂机完成" + rounds + "次", rounds * HANG_SILVER,
				rounds * HANG_EXP));
		c.send(hangPanel(c.role, stage(hang[0]), true));
		return "hang finish x" + rounds + " -> gold " + c.role.gold + ", stamina " + c.role.stamina + ", silver "
				+ c.role.silver;
	}

	/**
	 * (4,1604) int 1: stop hanging (cancelled, or done and left). Reply, IdleScreen.handle1604:
	 * string, the summary.
	 */
	String hangStop(Connection c, Frame f) throws IOException {
		f.readInt();
		int[] hang = c.role == null ? null : hangs.remove(c.role.id);
		String text = hang == null || hang[2] == 0 ? "已取消挂机" : "挂机结束，共挂机" + hang[2] + "次，获得银币"
				+ hang[2] * HANG_SILVER + "、经验" + hang[2] * HANG_EXP + "，是否查看角色属性？";
		c.send(new Reply(Reply.GAME, 1604).writeString(text));
		return "hang stop -> " + text;
	}

	/*
	 * Attribute trials (诸神之战, com.galvilin.reward.TaskPage): opened by 铁匠's service TRIALS
	 * (1808, WorldHandlers). Per role: {floor, bonus %, opponents' refreshes, type, difficulty, bonus
	 * choice owed (1)}. A floor is played here from the role's strength with the bonus against the
	 * floor's opponents.
	 */
	static final int TRIALS = 803, TRIAL_TYPES = 3;
	private static final Map<Long, int[]> trials = new HashMap<>();
	private static final String[] OPPONENTS = { "山贼", "狼王", "石像", "游侠", "弓手", "术士" };
	/** The three bonuses after a floor: type, tenths of a percent, gold. */
	private static final int[][] BONUSES = { { 0, 50, 0 }, { 1, 100, 10 }, { 2, 150, 1000 } };

	private static int[] trial(Role role) {
		return trials.computeIfAbsent(role.id, k -> new int[] { 1, 0, 0, 0, 0, 0 });
	}

	private static int enemyPower(int floor, int difficulty) {
		return (60 + 20 * floor) * (1 + difficulty);
	}

	/** A task (TaskPage.readTaskDetail, after its type byte): texts, u8 n opponents (int icon, string), six texts, u8. */
	private static Reply trialTask(Reply r, Role role, int type) {
		int[] t = trial(role);
		String name = TRIAL_NAMES[type];
		r.writeString(name + "试炼").writeString(name + "试炼").writeString("第" + t[0] + "关，击败守关的对手").writeString("").writeByte(3);
		for (int i = 0; i < 3; i++) {
			r.writeInt(2047).writeString(OPPONENTS[(t[2] + i + type) % OPPONENTS.length]);
		}
		return r.writeString("对手战力" + enemyPower(t[0], 0)).writeString("银币" + 100 * t[0])
				.writeString("对手战力" + enemyPower(t[0], 1)).writeString("银币" + 200 * t[0])
				.writeString("当前加成：+" + t[1] / 10 + "%").writeString("我方战力" + power(role, t)).writeByte(0);
	}

	private static final String[] TRIAL_NAMES = { "攻击", "防御", "生命" };

	private static int power(Role role, int[] t) {
		return role.strength() * 10 * (1000 + t[1]) / 1000;
	}

	/** (4,10500) the task list, TaskPage.applyMapInit: u8 count, count x (u8 type, task). */
	static void trialsOpen(Connection c) throws IOException {
		Reply r = new Reply(Reply.GAME, 10500).writeByte(TRIAL_TYPES);
		for (int i = 0; i < TRIAL_TYPES; i++) {
			trialTask(r.writeByte(i), c.role, i);
		}
		c.send(r);
	}

	/** (4,10509) u8 type: new opponents. Reply (4,10509), TaskPage.applyMapBattle: u8 type, task. */
	String trialRefresh(Connection c, Frame f) throws IOException {
		int type = f.readByte();
		synchronized (state) {
			trial(c.role)[2]++;
		}
		c.send(trialTask(new Reply(Reply.GAME, 10509).writeByte(type), c.role, type));
		return "trial refresh " + type + " -> opponents " + trial(c.role)[2];
	}

	/** (4,10503) u8 type, u8 difficulty. Reply (4,10502), EnhanceSelectScreen: u8 n x (u8 index, string), string title. */
	String trialChallenge(Connection c, Frame f) throws IOException {
		int type = f.readByte(), difficulty = f.readByte();
		int[] t = trial(c.role);
		t[3] = type;
		t[4] = difficulty;
		c.send(trialBonuses(t));
		return "trial challenge " + type + "/" + difficulty + " -> (4,10502)";
	}

	private static Reply trialBonuses(int[] t) {
		Reply r = new Reply(Reply.GAME, 10502).writeByte(TRIAL_TYPES);
		for (int i = 0; i < TRIAL_TYPES; i++) {
			r.writeByte(i).writeString(TRIAL_NAMES[i] + "+" + (i + 1) * 5 + "%");
		}
		return r.writeString((t[4] == 0 ? "普通" : "困难") + "：第" + t[0] + "关");
	}

	/**
	 * (4,10501) u8 position: the bonus before the battle, then the floor is played. Replies: the
	 * list (10500) and the result (10507), StageClearDialog: u8 0, string floor, string, string
	 * (won); u8 2, string (lost, the trial starts over).
	 */
	String trialSelect(Connection c, Frame f) throws IOException {
		int pos = f.readByte();
		int[] t = trial(c.role);
		Reply r = new Reply(Reply.GAME, 10507);
		String log;
		synchronized (state) {
			t[1] += (pos + 1) * 50;
			int floor = t[0], silver = 100 * floor * (1 + t[4]);
			if (power(c.role, t) >= enemyPower(floor, t[4])) {
				c.role.silver += silver;
				t[0]++;
				t[5] = 1;
				r.writeByte(0).writeString("第" + floor + "关").writeString("战力" + power(c.role, t) + "胜过" + enemyPower(floor, t[4]))
						.writeString("获得银币" + silver);
				log = "won floor " + floor;
			} else {
				r.writeByte(2).writeString("战力" + power(c.role, t) + "不敌" + enemyPower(floor, t[4]) + "，止步第" + floor + "关");
				trials.remove(c.role.id);
				log = "lost floor " + floor;
			}
			state.save();
		}
		trialsOpen(c);
		c.send(WorldEntry.money(c.role));
		c.send(r);
		return "trial select " + pos + " -> " + log;
	}

	/**
	 * (4,10506) continue: after a won floor, the three bonuses (10505, TaskPage.applyMapMove: 3 x (u8
	 * type, short tenths, short gold), short, string, string); else the next floor's rewards (10508,
	 * ChallengeScreen: string, int n x (int kind, [string, string], int icon)); from that preview
	 * (开始挑战), the bonus before the battle (10502).
	 */
	String trialContinue(Connection c, Frame f) throws IOException {
		int[] t = trial(c.role);
		if (t[5] == 2) {
			t[5] = 0;
			c.send(trialBonuses(t));
			return "trial continue -> (4,10502) floor " + t[0];
		}
		if (t[5] == 1) {
			Reply r = new Reply(Reply.GAME, 10505);
			for (int[] b : BONUSES) {
				r.writeByte(b[0]).writeShort(b[1]).writeShort(b[2]);
			}
			c.send(r.writeShort(BONUSES.length).writeString("当前加成：+" + t[1] / 10 + "%").writeString("金币：" + c.role.gold));
			return "trial continue -> (4,10505) bonuses";
		}
		// The floor's silver at each difficulty (as trialSelect pays it), each with the silver icon.
		c.send(new Reply(Reply.GAME, 10508).writeString("第" + t[0] + "关奖励").writeInt(2).writeInt(-1).writeString("银币")
				.writeString("普通过关获得银币" + 100 * t[0]).writeInt(2306).writeInt(-1).writeString("银币")
				.writeString("困难过关获得银币" + 200 * t[0]).writeInt(2306));
		t[5] = 2;
		return "trial continue -> (4,10508) floor " + t[0];
	}

	/** (4,10504) u8 type: a bonus for its gold. Reply (4,10504): bool true, then the next floor (10508); false, string. */
	String trialChoose(Connection c, Frame f) throws IOException {
		int type = f.readByte();
		int[] t = trial(c.role);
		int[] b = BONUSES[Math.max(0, Math.min(type, BONUSES.length - 1))];
		synchronized (state) {
			if (c.role.gold < b[2]) {
				c.send(new Reply(Reply.GAME, 10504).writeBoolean(false).writeString("金币不足，无法选择此项加强！"));
				return "trial choose " + type + " -> too little gold";
			}
			c.role.gold -= b[2];
			t[1] += b[1];
			t[5] = 0;
			state.save();
		}
		c.send(new Reply(Reply.GAME, 10504).writeBoolean(true));
		c.send(WorldEntry.money(c.role));
		trialContinue(c, f);
		return "trial choose " + type + " -> bonus " + t[1] + ", gold " + c.role.gold;
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}
}
