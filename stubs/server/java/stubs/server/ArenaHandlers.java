/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * The arena (ArenaScene): one ladder of ranks per run, held by a few guards and by each role that
 * opens the arena; the board (1904) with six of those above the player, the next six on each
 * refresh of the opponents (1606), extra attempts for an arena token (1910), the rank reward
 * (1913), the hero ranking (1926), the rank rewards (1927), a challenge (1909), played as a
 * fight that the higher level wins and that swaps the ranks, and a record's replay (1912).
 */
package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ArenaHandlers {

	/** The item that buys three more attempts (1910); the rank reward gives one. */
	static final String TOKEN = "竞技令";
	static final int ATTEMPTS = 2;
	/** Seconds until the next rank reward once one is claimed. */
	static final int REWARD_COOLDOWN = 2 * 3600;
	private static final String[] GUARDS = { "金卫甲", "金卫乙", "金卫丙", "金卫丁", "金卫戊", "金卫己", "铁卫甲", "铁卫乙",
			"铁卫丙", "铁卫丁", "铁卫戊", "铁卫己" };
	/** The last rank of each reward tier, as the rank rewards (1927) list them. */
	private static final int[] TIERS = { 3, 10, 50 };

	/** One place on the ladder: a guard (role null) or a role. */
	static final class Fighter {
		final long id;
		final String name;
		final int level;
		final Role role;
		int streak;
		int attempts = ATTEMPTS;
		boolean rewardReady = true;
		long rewardAt;
		/** Which six of those above the cards show: 0 the nearest, each refresh (1606) the next further up. */
		int window;
		/** Newest first: the text (with @name), the other's name and id, the record id. */
		final List<Object[]> records = new ArrayList<>();

		Fighter(long id, String name, int level, Role role) {
			this.id = id;
			this.name = name;
			this.level = level;
			this.role = role;
		}

		int level() {
			return role == null ? level : role.level;
		}

		/**
		 * Its side in a fight in the given look, its level's strength: health and attack grow with
		 * the level, so the higher level, striking first (the challenger on a tie), wins.
		 */
		BattleHandlers.Side side(int look) {
			return new BattleHandlers.Side(id, name, 100 + 20 * level(), 10 + 2 * level(), look);
		}
	}

	private final State state;
	/** Index 0 is rank 1. */
	private final List<Fighter> ladder = new ArrayList<>();
	private final Map<Long, Fighter> byRole = new HashMap<>();
	/** Each record's fight, as it was fought: the challenger, the one challenged. */
	private final Map<Long, BattleHandlers.Side[]> fights = new HashMap<>();
	private long nextRecord = 1;

	ArenaHandlers(State state) {
		this.state = state;
		for (int i = 0; i < GUARDS.length; i++) {
			ladder.add(new Fighter(900001 + i, GUARDS[i], 2 * GUARDS.length - 1 - 2 * i, null));
		}
	}

	private Fighter fighter(Role role) {
		Fighter f = byRole.get(role.id);
		if (f == null) {
			f = new Fighter(role.id, role.name, 0, role);
			ladder.add(f);
			byRole.put(role.id, f);
		}
		return f;
	}

	private int rank(Fighter f) {
		return ladder.indexOf(f) + 1;
	}

	static int rankReward(int rank) {
		return rank <= 3 ? 5000 : rank <= 10 ? 2000 : 1000;
	}

	/**
	 * The cards (as 1606 reads them), six of those above the player by its window, past the top the
	 * nearest six again: byte count, count x (long id, string name, int level, short icon, short
	 * rank, int grade).
	 */
	private void writeOpponents(Reply r, Fighter me) {
		int above = rank(me) - 1;
		int to = above - 6 * (me.window % Math.max(1, (above + 5) / 6));
		int from = Math.max(0, to - 6);
		r.writeByte(to - from);
		for (int i = from; i < to; i++) {
			Fighter o = ladder.get(i);
			r.writeLong(o.id).writeString(o.name).writeInt(o.level()).writeShort(1214).writeShort(i + 1).writeInt(0);
		}
	}

	private void writeRecord(Reply r, Object[] rec) {
		r.writeString((String) rec[0]).writeString((String) rec[1]).writeLong((Long) rec[2]).writeLong((Long) rec[3]);
	}

	private int cooldown(Fighter f) {
		return f.rewardReady ? 0 : (int) Math.max(0, (f.rewardAt - System.currentTimeMillis()) / 1000);
	}

	/**
	 * (4,1904) the board, no body. Reply: bool rewardReady, int cooldown, string reward text, int
	 * score, int streak, short rank, byte 3 x (string name, long id, int grade) the top three,
	 * byte 0 (no broadcast), byte n x record, short attempts, the opponents (as 1606), short score.
	 */
	synchronized String board(Connection c, Frame f) throws IOException {
		if (c.role == null) {
			return "arena before entering -> no reply";
		}
		Fighter me = fighter(c.role);
		c.send(board(me, true));
		return "arena board '" + me.name + "' rank " + rank(me) + ", " + me.attempts + " attempts";
	}

	/** The board (1904) of a role's place on the ladder, with or without its records. */
	private Reply board(Fighter me, boolean records) {
		if (!me.rewardReady && cooldown(me) == 0) {
			me.rewardReady = true;
		}
		Reply r = new Reply(Reply.GAME, 1904);
		r.writeBoolean(me.rewardReady).writeInt(cooldown(me));
		r.writeString("排名奖励 银币" + rankReward(rank(me)));
		r.writeInt(me.role.points).writeInt(me.streak).writeShort(rank(me));
		r.writeByte(3);
		for (int i = 0; i < 3; i++) {
			r.writeString(ladder.get(i).name).writeLong(ladder.get(i).id).writeInt(0);
		}
		r.writeByte(0);
		List<Object[]> shown = records ? me.records : List.of();
		r.writeByte(shown.size());
		for (Object[] rec : shown) {
			writeRecord(r, rec);
		}
		r.writeShort(me.attempts);
		writeOpponents(r, me);
		return r.writeShort(me.role.points);
	}

	/** (4,1606) refresh the opponents, no body: the next six further up. Reply: the cards. */
	synchronized String opponents(Connection c, Frame f) throws IOException {
		if (c.role == null) {
			return "arena opponents before entering -> no reply";
		}
		Fighter me = fighter(c.role);
		me.window++;
		Reply r = new Reply(Reply.GAME, 1606);
		writeOpponents(r, me);
		c.send(r);
		return "arena opponents of rank " + rank(me) + ", window " + me.window;
	}

	/** (4,1910) three more attempts for one arena token, no body. Reply: short attempts, string text, short score. */
	synchronized String buyAttempts(Connection c, Frame f) throws IOException {
		if (c.role == null) {
			return "arena attempts before entering -> no reply";
		}
		Fighter me = fighter(c.role);
		Item token = null;
		for (Item i : c.role.items) {
			if (TOKEN.equals(i.nickname)) {
				token = i;
				break;
			}
		}
		String text;
		if (token == null) {
			text = TOKEN + "不足，无法增加挑战次数";
		} else {
			c.role.items.remove(token);
			me.attempts += 3;
			state.save();
			text = "使用1张" + TOKEN + "，挑战次数增加3次";
		}
		c.send(new Reply(Reply.GAME, 1910).writeShort(me.attempts).writeString(text).writeShort(c.role.points));
		return "arena attempts -> " + text;
	}

	/**
	 * (4,1913) claim the rank reward, no body. Reply: the balances (8601), then bool true, string
	 * text, int cooldown; or bool false, string text.
	 */
	synchronized String claim(Connection c, Frame f) throws IOException {
		if (c.role == null) {
			return "arena reward before entering -> no reply";
		}
		Fighter me = fighter(c.role);
		Reply r = new Reply(Reply.GAME, 1913);
		if (!me.rewardReady) {
			c.send(r.writeBoolean(false).writeString("领奖时间未到"));
			return "arena reward -> not yet";
		}
		int silver = rankReward(rank(me));
		me.rewardReady = false;
		me.rewardAt = System.currentTimeMillis() + REWARD_COOLDOWN * 1000L;
		c.role.silver += silver;
		c.role.items.add(new Item(1, TOKEN));
		state.save();
		c.send(WorldEntry.money(c.role));
		c.send(r.writeBoolean(true).writeString("领取第" + rank(me) + "名奖励：银币" + silver + "，" + TOKEN + "1张")
				.writeInt(REWARD_COOLDOWN));
		return "arena reward rank " + rank(me) + " -> " + silver + " silver and a token";
	}

	/** (4,1926) the hero ranking, no body. Reply: byte n x (byte rank, string name, short level, long id). */
	synchronized String heroes(Connection c, Frame f) throws IOException {
		int n = Math.min(10, ladder.size());
		Reply r = new Reply(Reply.GAME, 1926).writeByte(n);
		for (int i = 0; i < n; i++) {
			Fighter o = ladder.get(i);
			r.writeByte(i + 1).writeString(o.name).writeShort(o.level()).writeLong(o.id);
		}
		c.send(r);
		return "arena hero ranking, " + n + " rows";
	}

	/** A rank's reward as the rank rewards' cells show it (markup, RankRewardItem's RichText). */
	private static String rewardText(int rank) {
		return "<font fcolor=ffffff>银币" + rankReward(rank) + "<br><font fcolor=ffffff>" + TOKEN + "1张";
	}

	/**
	 * (4,1927) the rank rewards, no body. Reply: byte n x (short last rank of a tier, string reward),
	 * short rank, string reward.
	 */
	synchronized String rewards(Connection c, Frame f) throws IOException {
		Reply r = new Reply(Reply.GAME, 1927).writeByte(TIERS.length);
		for (int rank : TIERS) {
			r.writeShort(rank).writeString(rewardText(rank));
		}
		int mine = c.role == null ? 0 : rank(fighter(c.role));
		r.writeShort(mine).writeString(rewardText(mine));
		c.send(r);
		return "arena rank rewards, rank " + mine;
	}

	/**
	 * (4,1909) challenge: long opponentId. No attempts left, or an opponent not above the player:
	 * (4,1918) false and the reason, which the client shows. Else the fight is played (as a
	 * stage's, BattleHandlers.play, mode 5) and its result (1903) shown; a win swaps the two ranks.
	 * The arena's replies 1911 (string text, short score gained), 1907 (int score, int streak,
	 * short rank, the record, which the client's reader puts first, moving the others down) and the
	 * board (1904) with the attempts left come in 1922, which the client holds until the player
	 * leaves the fight's result. That board holds no records: the arena stays open through the
	 * fight, and its reader would add them to those listed, so each would stand twice.
	 */
	synchronized String challenge(Connection c, Frame f) throws IOException {
		long id = f.readLong();
		if (c.role == null) {
			return "arena challenge before entering -> no reply";
		}
		Fighter me = fighter(c.role);
		Fighter foe = null;
		for (Fighter o : ladder) {
			if (o.id == id) {
				foe = o;
			}
		}
		String refusal = me.attempts <= 0 ? "今日挑战次数已用完" : foe == null || rank(foe) >= rank(me) ? "只能挑战排名在你之前的对手" : null;
		if (refusal != null) {
			c.send(new Reply(Reply.GAME, 1918).writeBoolean(false).writeString(refusal));
			return "arena challenge " + id + " -> refused, " + refusal;
		}
		me.attempts--;
		// The hero in its look (7821), the one challenged as another player.
		BattleHandlers.Side[] fight = { me.side(WorldHandlers.HERO_LOOK), foe.side(WorldHandlers.PLAYER_LOOK) };
		boolean won = fight(c, 5, fight) > 0;
		fights.put(nextRecord, fight);
		int gained = won ? 20 : 5;
		c.role.points += gained;
		me.streak = won ? me.streak + 1 : 0;
		String text;
		if (won) {
			int a = ladder.indexOf(me), b = ladder.indexOf(foe);
			ladder.set(a, foe);
			ladder.set(b, me);
			text = "你战胜了" + foe.name + "，排名升至第" + rank(me) + "名";
			foe.records.add(0, new Object[] { "@name挑战了你，你失败了", me.name, me.id, nextRecord });
			me.records.add(0, new Object[] { "你战胜了@name，排名升至第" + rank(me) + "名", foe.name, foe.id, nextRecord++ });
		} else {
			text = "你败给了" + foe.name + "，排名不变";
			me.records.add(0, new Object[] { "你败给了@name，排名不变", foe.name, foe.id, nextRecord++ });
		}
		while (me.records.size() > 5) {
			me.records.remove(5);
		}
		c.send(result(won, text + "，积分+" + gained));
		Reply score = new Reply(Reply.GAME, 1907).writeInt(c.role.points).writeInt(me.streak).writeShort(rank(me));
		writeRecord(score, me.records.get(0));
		// 1922: u8 n x (a whole message, framed as the client reads it) for the fight's end, u8 0 for later.
		Reply[] after = { new Reply(Reply.GAME, 1911).writeString(text).writeShort(gained), score, board(me, false) };
		Reply held = new Reply(Reply.GAME, 1922).writeByte(after.length);
		for (Reply m : after) {
			for (byte x : m.toBytes()) {
				held.writeByte(x);
			}
		}
		c.send(held.writeByte(0));
		return "arena challenge " + foe.name + " -> " + text + ", " + me.attempts + " attempts left";
	}

	/**
	 * Plays a fight of the arena: the challenger strikes first, the one challenged when his level, and
	 * so his health (Fighter.side), is higher.
	 */
	private static int fight(Connection c, int mode, BattleHandlers.Side[] fight) throws IOException {
		return BattleHandlers.play(c, mode, fight[0], fight[1], fight[1].health() > fight[0].health());
	}

	/**
	 * A fight's result (1903, BattleResultPanel.loadData): u8 0 the challenger won or 1, bool true
	 * (重播战斗), no entries (short -2), string hint, u8 0 rewards, string message.
	 */
	private static Reply result(boolean won, String text) {
		return new Reply(Reply.GAME, 1903).writeByte(won ? 0 : 1).writeBoolean(true).writeShort(-2).writeString(text)
				.writeByte(0).writeString(text);
	}

	/**
	 * (4,1912) a record's replay: bool (a record of another's fight), long record id. The fight is
	 * played again as it was fought (mode 6), and its result shown; an unknown record: (4,1918)
	 * false and the reason.
	 */
	synchronized String replay(Connection c, Frame f) throws IOException {
		f.readBoolean();
		long id = f.readLong();
		BattleHandlers.Side[] fight = fights.get(id);
		if (fight == null) {
			c.send(new Reply(Reply.GAME, 1918).writeBoolean(false).writeString("录像不存在"));
			return "arena replay " + id + " -> none";
		}
		boolean won = fight(c, 6, fight) > 0;
		c.send(result(won, "录像：" + fight[0].name() + (won ? "战胜了" : "败给了") + fight[1].name()));
		return "arena replay " + id + " -> " + fight[0].name() + (won ? " beat " : " lost to ") + fight[1].name();
	}

	// Camp choice (CampJoinDialog): the camp a role joined, 1 圣殿 or 2 条顿; it cannot change.
	private final Map<Long, Integer> camps = new HashMap<>();

	/** (4,7818) join a camp: byte campId. Reply: byte 0; or byte 1, string reason. */
	synchronized String joinCamp(Connection c, Frame f) throws IOException {
		int camp = f.readByte();
		Reply r = new Reply(Reply.GAME, 7818);
		Integer had = c.role == null ? null : camps.get(c.role.id);
		String refusal = c.role == null ? "请先进入游戏" : had != null ? "你已加入" + (had == 1 ? "圣殿" : "条顿") + "阵营，不能更改"
				: camp != 1 && camp != 2 ? "没有这个阵营" : null;
		if (refusal != null) {
			c.send(r.writeByte(1).writeString(refusal));
			return "join camp " + camp + " -> refused, " + refusal;
		}
		camps.put(c.role.id, camp);
		c.send(r.writeByte(0));
		return "join camp " + camp + " -> ok";
	}

	// Star map (ZodiacPanel): the stars a role has lit in order, and its star soul (星魂) to light
	// more; star n costs 100 x n.
	static final int STAR_SOUL = 300;
	private final Map<Long, int[]> stars = new HashMap<>();

	/** An int the client wrote with writeCompactInt: seven bits a byte, low first, high bit = more. */
	static int compactInt(Frame f) {
		int v = 0;
		for (int shift = 0;; shift += 7) {
			int b = f.readByte();
			v |= (b & 0x7f) << shift;
			if ((b & 0x80) == 0) {
				return v;
			}
		}
	}

	/** {lit stars, star soul} of the role. */
	private int[] stars(Role role) {
		return stars.computeIfAbsent(role.id, k -> new int[] { 0, STAR_SOUL });
	}

	/**
	 * (4,7601) the star map, no body. Reply: byte 0, byte lit, int soul, byte limit (36), byte n x
	 * byte star with a skill (技): every sixth star.
	 */
	synchronized String starMap(Connection c, Frame f) throws IOException {
		if (c.role == null) {
			return "star map before entering -> no reply";
		}
		int[] s = stars(c.role);
		c.send(new Reply(Reply.GAME, 7601).writeByte(0).writeByte(s[0]).writeInt(s[1]).writeByte(36).writeByte(6)
				.writeByte(6).writeByte(12).writeByte(18).writeByte(24).writeByte(30).writeByte(36));
		return "star map: " + s[0] + " lit, soul " + s[1];
	}

	/** (4,7602) a star's cost: compact int star. Reply: byte 0, int cost, byte n x string what it gives. */
	synchronized String starCost(Connection c, Frame f) throws IOException {
		int star = compactInt(f);
		Reply r = new Reply(Reply.GAME, 7602).writeByte(0).writeInt(100 * star).writeByte(2);
		r.writeString("生命+" + 20 * star).writeString(star % 6 == 0 ? "领悟星技" : "攻击+" + 5 * star);
		c.send(r);
		return "star " + star + " cost " + 100 * star;
	}

	/**
	 * (4,7609) light a star: compact int star. Reply: byte 0; or byte 1, string reason. When the soul left
	 * pays for the next star, the push 7810 follows.
	 */
	synchronized String lightStar(Connection c, Frame f) throws IOException {
		int star = compactInt(f);
		if (c.role == null) {
			return "light star before entering -> no reply";
		}
		int[] s = stars(c.role);
		Reply r = new Reply(Reply.GAME, 7609);
		String refusal = star != s[0] + 1 ? "请按星图顺序修炼" : s[1] < 100 * star ? "星魂不足" : null;
		if (refusal != null) {
			c.send(r.writeByte(1).writeString(refusal));
			return "light star " + star + " -> refused, " + refusal;
		}
		s[0] = star;
		s[1] -= 100 * star;
		c.send(r.writeByte(0));
		if (s[1] >= 100 * (star + 1)) {
			c.send(new Reply(Reply.GAME, 7810));
		}
		return "light star " + star + " -> soul " + s[1] + " left";
	}

	// Demon hunt (BattleEventPanel, BossBattleScreen): three monster packs shared by all roles; each
	// role has its score, attack and crit bonus and the challenge cooldown.
	static final int HUNT_COOLDOWN = 30000, BUFF_STEP = 10, BUFF_MAX = 50, BUFF_GOLD = 20, CLEAR_GOLD = 10;
	/** Monster codes 3 独眼巨人, 4 远古吸血鬼, 5 灭世魔龙: {code, count, level, score a kill}. */
	private final int[][] monsters = { { 3, 20, 1, 10 }, { 4, 15, 2, 20 }, { 5, 10, 3, 30 } };
	private final long huntEnds = System.currentTimeMillis() + 2 * 3600 * 1000L;

	static final class Hunter {
		final Role role;
		int score, attack, crit;
		long readyAt;

		Hunter(Role role) {
			this.role = role;
		}

		long cooldown() {
			return Math.max(0, readyAt - System.currentTimeMillis());
		}
	}

	private final Map<Long, Hunter> hunters = new HashMap<>();

	private Hunter hunter(Role role) {
		return hunters.computeIfAbsent(role.id, k -> new Hunter(role));
	}

	private int[] monster(int code) {
		for (int[] m : monsters) {
			if (m[0] == code) {
				return m;
			}
		}
		return null;
	}

	/**
	 * The two rankings the board reads: the legions (none here: int -1, own rank 0), then the roles
	 * by score, int rank, string name, int score each, int -1, and the player's own rank, name and
	 * score.
	 */
	private void writeHuntRanks(Reply r, Hunter me) {
		r.writeInt(-1).writeInt(0);
		List<Hunter> all = new ArrayList<>(hunters.values());
		all.sort((a, b) -> b.score - a.score);
		for (int i = 0; i < Math.min(5, all.size()); i++) {
			r.writeInt(i + 1).writeString(all.get(i).role.name).writeInt(all.get(i).score);
		}
		r.writeInt(-1).writeInt(all.indexOf(me) + 1).writeString(me.role.name).writeInt(me.score);
	}

	/** A toast with the server's text, (4,7811) string. */
	static Reply notice(String text) {
		return new Reply(Reply.GAME, 7811).writeString(text);
	}

	/**
	 * (4,13507) the panel's tabs: int requestId, byte tab (9 rules, 10 rewards). Reply: int 0,
	 * string time, byte, string text.
	 */
	synchronized String huntInfo(Connection c, Frame f) throws IOException {
		f.readInt();
		int tab = f.readByte();
		String text = tab == 10 ? "积分前三名可获得金币奖励：第一名200金币，第二名100金币，第三名50金币"
				: "挑战恶魔获得积分：独眼巨人10分，远古吸血鬼20分，灭世魔龙30分。每次挑战后需冷却30秒";
		c.send(new Reply(Reply.GAME, 13507).writeInt(0).writeString("活动时间：每天20:00-22:00").writeByte(tab)
				.writeString(text));
		return "demon hunt tab " + tab;
	}

	/**
	 * (4,13500) enter, no body. Reply: int 1 (open), long time left, long cooldown, per monster int
	 * count and int level (独眼巨人, 灭世魔龙, 远古吸血鬼), int attack, int crit, the rankings.
	 */
	synchronized String huntEnter(Connection c, Frame f) throws IOException {
		if (c.role == null) {
			return "demon hunt before entering -> no reply";
		}
		Hunter me = hunter(c.role);
		Reply r = new Reply(Reply.GAME, 13500).writeInt(1).writeLong(huntEnds - System.currentTimeMillis())
				.writeLong(me.cooldown());
		for (int code : new int[] { 3, 5, 4 }) {
			r.writeInt(monster(code)[1]).writeInt(monster(code)[2]);
		}
		r.writeInt(me.attack).writeInt(me.crit);
		writeHuntRanks(r, me);
		c.send(r);
		return "demon hunt enter '" + me.role.name + "' score " + me.score;
	}

	/**
	 * (4,13501) ask a price: byte 0 attack, 1 crit, 2 clear the cooldown. Reply: byte type, string
	 * prompt; empty when there is nothing to buy.
	 */
	synchronized String huntPrice(Connection c, Frame f) throws IOException {
		int type = f.readByte();
		if (c.role == null) {
			return "demon hunt price before entering -> no reply";
		}
		Hunter me = hunter(c.role);
		String text;
		if (type == 2) {
			text = me.cooldown() == 0 ? "" : "花费" + CLEAR_GOLD + "金币清除挑战冷却时间，是否继续？";
		} else {
			int now = type == 0 ? me.attack : me.crit;
			text = now >= BUFF_MAX ? "" : "花费" + BUFF_GOLD + "金币使" + (type == 0 ? "攻击" : "暴击") + "加成提高" + BUFF_STEP + "%，是否继续？";
		}
		c.send(new Reply(Reply.GAME, 13501).writeByte(type).writeString(text));
		return "demon hunt price " + type + " -> " + (text.isEmpty() ? "nothing" : text);
	}

	/**
	 * (4,13502) buy a buff: byte 0 attack, 1 crit. Reply: the balances (8601), then byte type, int
	 * bonus; or too little gold, (4,7811).
	 */
	synchronized String huntBuff(Connection c, Frame f) throws IOException {
		int type = f.readByte();
		if (c.role == null) {
			return "demon hunt buff before entering -> no reply";
		}
		Hunter me = hunter(c.role);
		if (c.role.gold < BUFF_GOLD) {
			c.send(notice("金币不足，无法购买"));
			return "demon hunt buff " + type + " -> refused, gold " + c.role.gold;
		}
		c.role.gold -= BUFF_GOLD;
		state.save();
		c.send(WorldEntry.money(c.role));
		int value;
		if (type == 0) {
			value = me.attack = Math.min(BUFF_MAX, me.attack + BUFF_STEP);
		} else {
			value = me.crit = Math.min(BUFF_MAX, me.crit + BUFF_STEP);
		}
		c.send(new Reply(Reply.GAME, 13502).writeByte(type).writeInt(value));
		return "demon hunt buff " + type + " -> " + value + "%, gold " + c.role.gold;
	}

	/**
	 * (4,13503) clear the cooldown: byte 2. Replies the balances (8601), 13508 int 0 (the cooldown
	 * is over) and 13505 (the board flashes); or too little gold, (4,7811).
	 */
	synchronized String huntClear(Connection c, Frame f) throws IOException {
		f.readByte();
		if (c.role == null) {
			return "demon hunt clear before entering -> no reply";
		}
		Hunter me = hunter(c.role);
		if (c.role.gold < CLEAR_GOLD) {
			c.send(notice("金币不足，无法清除冷却时间"));
			return "demon hunt clear -> refused, gold " + c.role.gold;
		}
		c.role.gold -= CLEAR_GOLD;
		state.save();
		c.send(WorldEntry.money(c.role));
		me.readyAt = 0;
		c.send(new Reply(Reply.GAME, 13508).writeInt(0));
		c.send(new Reply(Reply.GAME, 13505));
		return "demon hunt clear -> ok, gold " + c.role.gold;
	}

	/**
	 * (4,13504) challenge a monster: byte code. While the cooldown runs: (4,7811). Else a kill:
	 * the pack shrinks, the score grows by the kill's worth and the bonus; reply long cooldown,
	 * byte code, int level, int bonus, int count left, the rankings; the rankings then go out as
	 * (4,13506) in the same form, for the other monsters' columns. The last kill ends the hunt
	 * (4,13509).
	 */
	synchronized String huntChallenge(Connection c, Frame f) throws IOException {
		int code = f.readByte();
		if (c.role == null) {
			return "demon hunt challenge before entering -> no reply";
		}
		Hunter me = hunter(c.role);
		int[] m = monster(code);
		if (m == null || me.cooldown() > 0 || m[1] == 0) {
			String why = m == null ? "没有这种恶魔" : m[1] == 0 ? "这里的恶魔已被消灭" : "挑战冷却中，请稍后再来";
			c.send(notice(why));
			return "demon hunt challenge " + code + " -> refused, " + why;
		}
		m[1]--;
		me.score += m[3] * (100 + me.attack + me.crit) / 100;
		me.readyAt = System.currentTimeMillis() + HUNT_COOLDOWN;
		for (int id : new int[] { 13504, 13506 }) {
			Reply r = new Reply(Reply.GAME, id).writeLong(me.cooldown()).writeByte(code).writeInt(m[2])
					.writeInt(code == 3 ? me.attack : code == 4 ? me.crit : 0).writeInt(m[1]);
			writeHuntRanks(r, me);
			c.send(r);
		}
		if (monsters[0][1] + monsters[1][1] + monsters[2][1] == 0) {
			c.send(new Reply(Reply.GAME, 13509));
		}
		return "demon hunt challenge " + code + " -> " + m[1] + " left, score " + me.score;
	}

	// Tavern (TavernScreen, 508 酒馆 and 544 天神下凡): two pages of generals each; a role recruits
	// them for silver, at most MAX_GENERALS, and dismisses them.
	static final int MAX_GENERALS = 2;
	/** Per tavern, per page: {name, rank (also the colour), silver}; a general's cost is its id. */
	private static final Object[][][] TAVERN = {
			{ { "赵云", 1, 1000 }, { "马超", 2, 2000 }, { "黄忠", 3, 3000 } },
			{ { "关羽", 2, 2500 }, { "张飞", 3, 3500 } } };
	private static final Object[][][] HEAVEN = { { { "阿波罗", 4, 8000 }, { "雅典娜", 4, 9000 } } };
	/** The generals a role has recruited: general id (cost) -> recruit time, which dismissing names. */
	private final Map<Long, Map<Integer, Long>> recruits = new HashMap<>();

	private Map<Integer, Long> recruits(Role role) {
		return recruits.computeIfAbsent(role.id, k -> new HashMap<>());
	}

	private static Object[][][] tavern(int pageId) {
		return pageId == 544 ? HEAVEN : TAVERN;
	}

	/** The general whose id is cost, in either tavern: {name, rank, silver}. */
	private static Object[] general(int cost) {
		for (Object[][][] t : new Object[][][][] { TAVERN, HEAVEN }) {
			for (Object[][] page : t) {
				for (Object[] g : page) {
					if (cost == idOf(g)) {
						return g;
					}
				}
			}
		}
		return null;
	}

	/** A general's id: its place in the tables, as the client sends it back as "cost". */
	private static int idOf(Object[] g) {
		return ((String) g[0]).hashCode() & 0xffff;
	}

	/**
	 * (4,8025) the tavern: int pageId (508 or 544). Reply: bool true, byte grade, byte recruited,
	 * long silver, long coupons, long gold, byte current page, byte n x byte page, int pageId.
	 */
	synchronized String tavernPages(Connection c, Frame f) throws IOException {
		int pageId = f.readInt();
		if (c.role == null) {
			return "tavern before entering -> no reply";
		}
		Object[][][] t = tavern(pageId);
		Reply r = new Reply(Reply.GAME, 8025).writeBoolean(true).writeByte(0).writeByte(recruits(c.role).size())
				.writeLong(c.role.silver).writeLong(c.role.coupons).writeLong(c.role.gold).writeByte(0).writeByte(t.length);
		for (int i = 0; i < t.length; i++) {
			r.writeByte(i);
		}
		c.send(r.writeInt(pageId));
		return "tavern " + pageId + ", " + t.length + " pages";
	}

	/**
	 * (4,8039) a page's generals: long roleId, compact int page, int pageId. Reply: bool true, byte
	 * n x (bool true, bool recruited, [recruited: byte 1, int slot, long time, int id, byte rank,
	 * string name], [else: int id, byte rank, string name], int portrait animation).
	 */
	synchronized String tavernGenerals(Connection c, Frame f) throws IOException {
		f.readLong();
		int page = compactInt(f);
		int pageId = f.readInt();
		if (c.role == null) {
			return "tavern page before entering -> no reply";
		}
		Object[][][] t = tavern(pageId);
		Reply r = new Reply(Reply.GAME, 8039);
		if (page < 0 || page >= t.length) {
			c.send(r.writeBoolean(false).writeString("没有这一页"));
			return "tavern page " + page + " -> refused";
		}
		r.writeBoolean(true).writeByte(t[page].length);
		for (Object[] g : t[page]) {
			Long time = recruits(c.role).get(idOf(g));
			r.writeBoolean(true).writeBoolean(time != null);
			if (time != null) {
				r.writeByte(1).writeInt(0).writeLong(time);
			}
			r.writeInt(idOf(g)).writeByte((Integer) g[1]).writeString((String) g[0]).writeInt(0);
		}
		c.send(r);
		return "tavern " + pageId + " page " + page + ", " + t[page].length + " generals";
	}

	/**
	 * (4,8027) a general's details: long roleId, int id. Reply: see details; or bool false, string
	 * reason.
	 */
	synchronized String tavernGeneral(Connection c, Frame f) throws IOException {
		f.readLong();
		int id = f.readInt();
		Object[] g = general(id);
		if (g == null || c.role == null) {
			c.send(new Reply(Reply.GAME, 8027).writeBoolean(false).writeString("没有这个武将"));
			return "tavern general " + id + " -> unknown";
		}
		c.send(details(c.role, id));
		return "tavern general " + g[0];
	}

	/**
	 * (4,8027) the details of the general of that id, as the client reads them for the selected
	 * general: bool true, byte rarity, int attack, short speed, int defence, short speed, int
	 * evasion, short stars, int morale, short loyalty (speeds, stars and loyalty in thousandths),
	 * string name, title, tag, stats text, story, byte 0 attributes, string skill, bool recruitable,
	 * string the page's caption (recruited or not: the client keeps each general's details, so a
	 * count recruited would go stale on the others).
	 */
	private Reply details(Role role, int id) {
		Object[] g = general(id);
		int rank = (Integer) g[1], silver = (Integer) g[2];
		boolean mine = recruits(role).containsKey(id);
		Reply r = new Reply(Reply.GAME, 8027);
		r.writeBoolean(true).writeByte(rank).writeInt(100 * rank).writeShort(1000 + 200 * rank).writeInt(80 * rank)
				.writeShort(1000).writeInt(10 * rank).writeShort(1000 * rank).writeInt(100).writeShort(1000);
		r.writeString((String) g[0]).writeString("名将").writeString(mine ? "已招募" : "招募需银币" + silver)
				.writeString("招募花费：银币" + silver).writeString((String) g[0] + "，一代名将。");
		r.writeByte(0);
		return r.writeString("技能：勇冠三军").writeBoolean(!mine).writeString(mine ? "已招募" : "未招募");
	}

	/**
	 * (4,8015) recruit: long roleId, int id. Reply: bool true, long recruit time, then the balances
	 * (8601) and the general's details (8027); or bool false, string
	 * reason (too little silver, no room, already recruited).
	 */
	synchronized String tavernRecruit(Connection c, Frame f) throws IOException {
		f.readLong();
		int id = f.readInt();
		Object[] g = general(id);
		Reply r = new Reply(Reply.GAME, 8015);
		String refusal = c.role == null || g == null ? "没有这个武将" : recruits(c.role).containsKey(id) ? "该武将已被招募"
				: recruits(c.role).size() >= MAX_GENERALS ? "武将数量已满，请先解雇武将"
						: c.role.silver < (Integer) g[2] ? "银币不足，无法招募" : null;
		if (refusal != null) {
			c.send(r.writeBoolean(false).writeString(refusal));
			return "tavern recruit " + id + " -> refused, " + refusal;
		}
		long time = System.currentTimeMillis();
		c.role.silver -= (Integer) g[2];
		recruits(c.role).put(id, time);
		state.save();
		c.send(r.writeBoolean(true).writeLong(time));
		c.send(WorldEntry.money(c.role));
		c.send(details(c.role, id));
		return "tavern recruit " + g[0] + " -> silver " + c.role.silver;
	}

	/**
	 * (4,8016) dismiss: long roleId, long recruit time. Reply: bool true, then the general's details
	 * (8027); or bool false, string reason.
	 */
	synchronized String tavernDismiss(Connection c, Frame f) throws IOException {
		f.readLong();
		long time = f.readLong();
		Integer id = null;
		if (c.role != null) {
			for (Map.Entry<Integer, Long> e : recruits(c.role).entrySet()) {
				if (e.getValue() == time) {
					id = e.getKey();
				}
			}
		}
		Reply r = new Reply(Reply.GAME, 8016);
		if (id == null) {
			c.send(r.writeBoolean(false).writeString("该武将未被招募"));
			return "tavern dismiss " + time + " -> refused";
		}
		recruits(c.role).remove(id);
		c.send(r.writeBoolean(true));
		c.send(details(c.role, id));
		return "tavern dismiss " + general(id)[0];
	}

	// Wine soul (WineRewardPanel): a role's blue, purple and gold wine soul (Role.wineSouls, which
	// the wine-soul shop takes), got from four offerings and a daily claim. Offering n: {currency
	// type (1 silver, 3 gold), price, blue, purple, gold, level needed}.
	private static final int[][] OFFERINGS = { { 1, 1000, 10, 0, 0, 1 }, { 3, 300, 10, 5, 0, 1 },
			{ 3, 500, 0, 10, 5, 10 }, { 3, 1000, 0, 0, 10, 20 } };
	static final int CLAIM_BLUE = 50;
	/** The roles that claimed today's wine soul. */
	private final Set<Long> claimed = new HashSet<>();

	/**
	 * (4,8704) the wine soul: long roleId. Reply: bool true, bool x 3 offerings 2-4 open (by level),
	 * long blue, purple, gold, byte claim state (1 to claim, 0 claimed), long cooldown.
	 */
	synchronized String wineInfo(Connection c, Frame f) throws IOException {
		f.readLong();
		if (c.role == null) {
			return "wine soul before entering -> no reply";
		}
		int[] w = c.role.wineSouls;
		Reply r = new Reply(Reply.GAME, 8704).writeBoolean(true);
		for (int i = 1; i < 4; i++) {
			r.writeBoolean(c.role.level >= OFFERINGS[i][5]);
		}
		c.send(r.writeLong(w[0]).writeLong(w[1]).writeLong(w[2]).writeByte(claimed.contains(c.role.id) ? 0 : 1).writeLong(0));
		return "wine soul " + w[0] + "/" + w[1] + "/" + w[2];
	}

	/**
	 * (4,8705)-(4,8708) the four offerings: long roleId. Reply: the balances (8601), then (same id)
	 * bool true, long blue, purple, gold got, byte 1 x (byte currency type, long price); or bool
	 * false, string reason (the level, too little silver or gold).
	 */
	synchronized String offering(Connection c, Frame f) throws IOException {
		f.readLong();
		int n = f.id - 8705;
		if (c.role == null) {
			return "wine offering before entering -> no reply";
		}
		int[] o = OFFERINGS[n];
		Reply r = new Reply(Reply.GAME, f.id);
		String refusal = c.role.level < o[5] ? "需要" + o[5] + "级才能供奉"
				: (o[0] == 1 ? c.role.silver : c.role.gold) < o[1] ? (o[0] == 1 ? "银币" : "金币") + "不足，无法供奉" : null;
		if (refusal != null) {
			c.send(r.writeBoolean(false).writeString(refusal));
			return "wine offering " + (n + 1) + " -> refused, " + refusal;
		}
		if (o[0] == 1) {
			c.role.silver -= o[1];
		} else {
			c.role.gold -= o[1];
		}
		int[] w = c.role.wineSouls;
		for (int i = 0; i < 3; i++) {
			w[i] += o[2 + i];
		}
		state.save();
		c.send(WorldEntry.money(c.role));
		c.send(r.writeBoolean(true).writeLong(o[2]).writeLong(o[3]).writeLong(o[4]).writeByte(1).writeByte(o[0])
				.writeLong(o[1]));
		return "wine offering " + (n + 1) + " -> " + w[0] + "/" + w[1] + "/" + w[2];
	}

	/**
	 * (4,8651) claim the day's wine soul, no body. Reply: the balances (8601), then bool true, string
	 * what was got, long cooldown; then (4,8652) byte 0 (claimed), long 0. Or bool false, string
	 * reason.
	 */
	synchronized String wineClaim(Connection c, Frame f) throws IOException {
		if (c.role == null) {
			return "wine claim before entering -> no reply";
		}
		int[] w = c.role.wineSouls;
		Reply r = new Reply(Reply.GAME, 8651);
		if (claimed.contains(c.role.id)) {
			c.send(r.writeBoolean(false).writeString("今天已经领取过酒魂了"));
			return "wine claim -> refused";
		}
		claimed.add(c.role.id);
		w[0] += CLAIM_BLUE;
		c.send(WorldEntry.money(c.role));
		c.send(r.writeBoolean(true).writeString("领取酒魂成功：蓝色酒魂+" + CLAIM_BLUE).writeLong(0));
		c.send(new Reply(Reply.GAME, 8652).writeByte(0).writeLong(0));
		return "wine claim -> blue " + w[0];
	}
}
