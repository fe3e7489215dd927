/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * Stages and the turn-based battle (issue 19): the stage list that the scene (1800) carries, the
 * stage rooms that the stage select enters with 1804, and the battle against a stage's monster
 * (1901), played here round by round from the two sides' stats. Its replies have the layouts that
 * com.galvilin.reward.BattleScene and BattleResultPanel read (1918, 1925, 1919, 1902, 1903); the
 * result reaches the role: silver, exp, stamina and the stage's stars.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class BattleHandlers {

	/** The map that every stage room shows (stubs/resdata/maps.txt: two monsters, ids 1 and 2). */
	static final int STAGE_MAP = 2;
	/** Stamina that one battle takes. */
	static final int BATTLE_STAMINA = 5;

	/** Stage id (its room), chapter title, name, level needed, tier (8: a boss stage). */
	private static final Object[][] STAGES = {
			{ 101, "第一章 山贼之乱", "山贼营地", 1, 1 },
			{ 102, null, "黑风寨", 1, 1 },
			{ 103, null, "寨主洞府", 1, 8 },
			{ 104, "第二章 落日峡谷", "峡谷入口", 30, 1 },
	};

	/** A stage room's monsters, by sprite id: name, health, attack, the animation (anims.txt). */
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
		String name = (String) m[1];
		int[] hp = { role.health(), (Integer) m[2] };
		int[] attack = { role.strength(), (Integer) m[3] };
		c.send(field(role, name, hp[1]));
		c.send(new Reply(Reply.GAME, 1925));

		// The rounds: the hero (slot 4) and the monster (slot 13) strike in turn until one falls.
		ByteArrayOutputStream script = new ByteArrayOutputStream();
		int[] slot = { 4, 13 };
		int rounds = 0;
		int side = 0;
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
			script.write(10);
			script.write(slot[side]);
			script.write(6);
			script.write(0);
			script.write(10);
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

		boolean won = hp[1] <= 0;
		int silver = won ? 10 * (Integer) m[3] : 0;
		int exp = won ? 5 * (Integer) m[3] : 0;
		int stars = 0;
		synchronized (state) {
			role.stamina -= BATTLE_STAMINA;
			role.silver += silver;
			role.exp += exp;
			if (won && id == (Integer) MONSTERS[MONSTERS.length - 1][0]) {
				// The last monster of the stage clears it: three stars, less for a long fight.
				stars = rounds <= 10 ? 3 : rounds <= 20 ? 2 : 1;
				role.stages.merge(role.room, stars, Math::max);
			}
			state.save();
		}
		c.send(result(won, name, silver, exp, stars));
		return "fight '" + name + "' in stage " + role.room + " -> " + (won ? "won" : "lost") + " in " + rounds
				+ " rounds, silver +" + silver + ", exp +" + exp + (stars > 0 ? ", stage cleared " + stars + " stars" : "");
	}

	/**
	 * (4,1918) bool true, then BattleScene.readData: u8 mode 0, the field (short tile count, the
	 * tiles, short width, short height), short, short, int -1 (no action queue), int -1 (no owner
	 * portrait), u8 1 and the hero, int -1, u8 1 and the monster, short 0 effects. A unit: u8
	 * kind, long id, u8 slot, string name, int maxHealth, int health, short maxEnergy, short
	 * energy, short 0, short animation.
	 */
	private static Reply field(Role role, String monster, int monsterHp) {
		Reply r = new Reply(Reply.GAME, 1918);
		r.writeBoolean(true);
		r.writeByte(0);
		r.writeShort(6);
		for (int i = 0; i < 6; i++) {
			r.writeShort(i % 2 == 0 ? 1102 : 1101);
		}
		r.writeShort(1200).writeShort(600);
		r.writeShort(0).writeShort(0);
		r.writeInt(-1);
		r.writeInt(-1);
		r.writeByte(1);
		unit(r, 1, role.id, 4, role.name, role.health(), 0);
		r.writeInt(-1);
		r.writeByte(1);
		unit(r, 2, 1, 13, monster, monsterHp, 6902);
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
	 * message, u8 0 chest items, u8 0 chests. Amounts stay under 128 (a byte).
	 */
	private static Reply result(boolean won, String monster, int silver, int exp, int stars) {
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
		r.writeByte(0);
		r.writeByte(0);
		return r;
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}
}
