/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * The legions (军团): the list in pages, search, applications, creating one, its info, building,
 * the notice, applicants, the lucky number, members and their ranks, leaving, the temple, the
 * kill list and its kills, the legion war field's side menu and the flowers and eggs of the player menu. Each
 * reply has the layout that the client's reader reads (com/a/net/handler/GuildHandler,
 * LegionBuildPanel, WorshipPanel, KillRankPanel, com/a/quiz/BattleMenu, ItemTradeManager). The legions live here for the server's run; a
 * role belongs to the legion whose member list holds its id.
 */
package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LegionHandlers {

	/** Legions a page of the list (2814) shows. */
	static final int PAGE_SIZE = 5;
	static final int CREATE_COST = 1000000;
	/** Ranks (the client's member subtype): member, elite, vice leader, leader. */
	static final byte MEMBER = 2, ELITE = 3, VICE = 4, LEADER = 5;
	static final String[] RANKS = { "", "", "团员", "精英", "副团长", "团长" };

	static final class Member {
		final long id;
		final String name;
		short level;
		byte rank = MEMBER;
		int contribution;
		int weekly;
		boolean online;
		long lastOnline = System.currentTimeMillis() - 3600000L * 26;

		Member(long id, String name, int level) {
			this.id = id;
			this.name = name;
			this.level = (short) level;
		}
	}

	static final class Legion {
		final long id;
		final String name;
		short level = 1;
		int exp;
		int capacity = 20;
		/** Lowest role level its leader accepts; a lower applicant is turned down at once. */
		int minLevel;
		String notice = "";
		final long created = System.currentTimeMillis();
		final List<Member> members = new ArrayList<>();
		final List<Member> applicants = new ArrayList<>();
		final List<String> log = new ArrayList<>();

		Legion(long id, String name) {
			this.id = id;
			this.name = name;
		}

		int expToNext() {
			return 200 * level;
		}

		Member leader() {
			for (Member m : members) {
				if (m.rank == LEADER) {
					return m;
				}
			}
			return members.get(0);
		}

		Member member(long roleId) {
			for (Member m : members) {
				if (m.id == roleId) {
					return m;
				}
			}
			return null;
		}

		void log(String line) {
			log.add(0, line);
			while (log.size() > 5) {
				log.remove(5);
			}
		}
	}

	private final State state;
	private final List<Legion> legions = new ArrayList<>();
	private long nextId = 700001;
	private long nextNpc = 800001;
	/** Bumped on every change, so the client's cached version is never current after one. */
	private long version = 1;

	LegionHandlers(State state) {
		this.state = state;
		String[][] seed = { { "龙骑军团", "赵子龙", "1" }, { "猛虎营", "张翼德", "10" }, { "青龙会", "关云长", "1" },
				{ "飞熊军", "吕奉先", "1" }, { "白马义从", "公孙瓒", "1" }, { "陷阵营", "高伯顺", "1" }, { "虎豹骑", "曹子和", "1" } };
		for (int i = 0; i < seed.length; i++) {
			Legion l = new Legion(nextId++, seed[i][0]);
			l.level = (short) (seed.length - i);
			l.minLevel = Integer.parseInt(seed[i][2]);
			l.notice = "欢迎加入" + seed[i][0] + "！";
			Member leader = npc(seed[i][1], 30 + i);
			leader.rank = LEADER;
			leader.online = true;
			l.members.add(leader);
			for (int k = 0; k < 2 + i % 3; k++) {
				l.members.add(npc(seed[i][0].substring(0, 2) + "勇士" + (k + 1), 10 + k));
			}
			l.log("军团" + seed[i][0] + "成立");
			legions.add(l);
		}
	}

	private Member npc(String name, int level) {
		return new Member(nextNpc++, name, level);
	}

	/** A legion's member or applicant of that name, as the friend lists and mail know players. */
	SocialHandlers.Player player(String name) {
		synchronized (state) {
			for (Legion l : legions) {
				for (List<Member> list : List.of(l.members, l.applicants)) {
					for (Member m : list) {
						if (m.name.equals(name)) {
							return new SocialHandlers.Player(m.id, m.name, m.level, 0);
						}
					}
				}
			}
			return null;
		}
	}

	/** A legion's member or applicant of that id, as a player's info (7805) knows players. */
	SocialHandlers.Player player(long id) {
		synchronized (state) {
			for (Legion l : legions) {
				for (List<Member> list : List.of(l.members, l.applicants)) {
					for (Member m : list) {
						if (m.id == id) {
							return player(m.name);
						}
					}
				}
			}
			return null;
		}
	}

	/** The name of the legion a member of that id is in, or 无. */
	String legionName(long id) {
		synchronized (state) {
			for (Legion l : legions) {
				if (l.member(id) != null) {
					return l.name;
				}
			}
			return "无";
		}
	}

	private Legion legionOf(Role role) {
		for (Legion l : legions) {
			if (l.member(role.id) != null) {
				return l;
			}
		}
		return null;
	}

	private Legion legion(long id) {
		for (Legion l : legions) {
			if (l.id == id) {
				return l;
			}
		}
		return null;
	}

	private static boolean applied(Legion l, Role role) {
		for (Member m : l.applicants) {
			if (m.id == role.id) {
				return true;
			}
		}
		return false;
	}

	/** A legion as a list row: int number, long id, string name, short level, string leader, u8 members, u8 capacity. */
	private static void row(Reply r, int number, Legion l) {
		r.writeInt(number).writeLong(l.id).writeString(l.name).writeShort(l.level).writeString(l.leader().name)
				.writeByte(l.members.size()).writeByte(l.capacity);
	}

	/**
	 * (4,2814) a page of the list: short page, long version. Reply: bool inLegion, short pageCount,
	 * long version, the page's rows (each with u8 applied when not in a legion), int -1.
	 */
	String listPage(Connection c, Frame f) throws IOException {
		int page = Math.max(1, f.readShort());
		f.readLong();
		synchronized (state) {
			pages.put(c.role.id, page);
			c.send(page(c.role, page));
			int n = Math.max(0, Math.min(PAGE_SIZE, legions.size() - (page - 1) * PAGE_SIZE));
			return "legion list page " + page + "/" + (legions.size() + PAGE_SIZE - 1) / PAGE_SIZE + " -> " + n + " legion(s)";
		}
	}

	/** The page of the list each role last asked for. */
	private final Map<Long, Integer> pages = new HashMap<>();

	private Reply page(Role role, int page) {
		boolean in = legionOf(role) != null;
		Reply r = new Reply(Reply.GAME, 2814).writeBoolean(in).writeShort((legions.size() + PAGE_SIZE - 1) / PAGE_SIZE)
				.writeLong(version);
		for (int i = (page - 1) * PAGE_SIZE; i < legions.size() && i < page * PAGE_SIZE; i++) {
			row(r, i + 1, legions.get(i));
			if (!in) {
				r.writeByte(applied(legions.get(i), role) ? 1 : 0);
			}
		}
		return r.writeInt(-1);
	}

	/** (4,2808) search by name: string. Reply: u8 0, bool inLegion, the row (u8 applied when not in one); or u8 1, string. */
	String search(Connection c, Frame f) throws IOException {
		String name = f.readString().trim();
		synchronized (state) {
			Reply r = new Reply(Reply.GAME, 2808);
			for (int i = 0; i < legions.size(); i++) {
				Legion l = legions.get(i);
				if (l.name.contains(name)) {
					boolean in = legionOf(c.role) != null;
					r.writeByte(0).writeBoolean(in);
					row(r, i + 1, l);
					if (!in) {
						r.writeByte(applied(l, c.role) ? 1 : 0);
					}
					c.send(r);
					return "legion search '" + name + "' -> " + l.name;
				}
			}
			c.send(r.writeByte(1).writeString("没有找到名为" + name + "的军团"));
			return "legion search '" + name + "' -> none";
		}
	}

	/**
	 * (4,2801) apply: long legionId. Reply u8 0, or u8 1, string. A leader whose legion asks for a
	 * higher level turns the applicant down at once: the push (4,2816) u8 type 2, string, long id,
	 * and the page of the list the role last asked for again (2814), which redraws its marks.
	 */
	String apply(Connection c, Frame f) throws IOException {
		long id = f.readLong();
		synchronized (state) {
			Legion l = legion(id);
			String error = null;
			if (l == null) {
				error = "该军团不存在";
			} else if (legionOf(c.role) != null) {
				error = "你已经加入了军团";
			} else if (applied(l, c.role)) {
				error = "你已经申请过了";
			} else if (l.members.size() >= l.capacity) {
				error = "该军团人数已满";
			}
			Reply r = new Reply(Reply.GAME, 2801);
			if (error != null) {
				c.send(r.writeByte(1).writeString(error));
				return "legion apply " + id + " -> refused, " + error;
			}
			c.send(r.writeByte(0));
			if (c.role.level < l.minLevel) {
				c.send(new Reply(Reply.GAME, 2816).writeByte(2)
						.writeString("军团" + l.name + "只收" + l.minLevel + "级以上的玩家，拒绝了你的申请").writeLong(l.id));
				c.send(page(c.role, pages.getOrDefault(c.role.id, 1)));
				return "legion apply '" + l.name + "' -> ok, then turned down (2816), the list page again (2814)";
			}
			l.applicants.add(new Member(c.role.id, c.role.name, c.role.level));
			version++;
			return "legion apply '" + l.name + "' -> ok, waiting";
		}
	}

	/**
	 * (4,2800) create: u8 1, string name. Reply u8 0, or u8 1, string. The role pays 100万 silver
	 * (8601) and leads the new legion; two wanderers apply to it at once; the war field shows it
	 * the kill list (7001).
	 */
	String create(Connection c, Frame f) throws IOException {
		f.readByte();
		String name = f.readString().trim();
		synchronized (state) {
			String error = null;
			if (name.isEmpty()) {
				error = "军团名称不能为空";
			} else if (legionOf(c.role) != null) {
				error = "你已经加入了军团";
			} else if (c.role.silver < CREATE_COST) {
				error = "您的银币不足100万";
			} else {
				for (Legion l : legions) {
					if (l.name.equals(name)) {
						error = "该军团名称已存在";
					}
				}
			}
			Reply r = new Reply(Reply.GAME, 2800);
			if (error != null) {
				c.send(r.writeByte(1).writeString(error));
				return "legion create '" + name + "' -> refused, " + error;
			}
			c.role.silver -= CREATE_COST;
			Legion l = new Legion(nextId++, name);
			Member me = new Member(c.role.id, c.role.name, c.role.level);
			me.rank = LEADER;
			me.online = true;
			l.members.add(me);
			l.applicants.add(npc("流浪剑客", 12));
			l.applicants.add(npc("无名刀客", 8));
			l.log(c.role.name + "创建了军团");
			for (Legion other : legions) {
				other.applicants.removeIf(m -> m.id == c.role.id);
			}
			legions.add(l);
			version++;
			state.save();
			c.send(r.writeByte(0));
			c.send(WorldEntry.money(c.role));
			c.send(new Reply(Reply.GAME, 2815));
			c.role.killRoom = WAR_ROOM;
			c.send(WorldHandlers.rooms(c.role));
			return "legion create '" + name + "' -> ok, " + l.id + ", silver " + c.role.silver + ", 2815";
		}
	}

	/**
	 * (4,2804) the snapshot: long version. Reply bool inLegion, then: long version, string name, long
	 * id, string leader, short level, long expToNext, long exp, short, short, short capacity, short
	 * members, string notice, u8 n x string vice leaders, u8 n x string log lines, applicants
	 * (short level, string name, long id) ended by short -1, u8 builds left, long cooldown, int
	 * silver cost, int silver exp, int gold cost, int gold exp.
	 */
	String snapshot(Connection c, Frame f) throws IOException {
		f.readLong();
		synchronized (state) {
			Legion l = legionOf(c.role);
			c.send(snapshot(c.role, l));
			if (l == null) {
				return "legion info -> not in a legion";
			}
			return "legion info '" + l.name + "' -> " + l.members.size() + " member(s), " + l.applicants.size()
					+ " applicant(s)";
		}
	}

	private Reply snapshot(Role role, Legion l) {
		Reply r = new Reply(Reply.GAME, 2804).writeBoolean(l != null);
		if (l != null) {
			r.writeLong(version).writeString(l.name).writeLong(l.id).writeString(l.leader().name).writeShort(l.level)
					.writeLong(l.expToNext()).writeLong(l.exp).writeShort(10 * l.level).writeShort(5 * l.level)
					.writeShort(l.capacity).writeShort(l.members.size()).writeString(l.notice);
			List<String> vice = new ArrayList<>();
			for (Member m : l.members) {
				if (m.rank == VICE) {
					vice.add(m.name);
				}
			}
			r.writeByte(vice.size());
			vice.forEach(r::writeString);
			r.writeByte(l.log.size());
			l.log.forEach(r::writeString);
			for (Member a : l.applicants) {
				r.writeShort(a.level).writeString(a.name).writeLong(a.id);
			}
			r.writeShort(-1).writeByte(buildsLeft(role)).writeLong(0);
			r.writeInt(silverCost(l)).writeInt(silverCost(l) / 100).writeInt(goldCost(l)).writeInt(goldCost(l) * 10);
		}
		return r;
	}

	/** Builds each role has left today. */
	private final Map<Long, Integer> builds = new HashMap<>();

	private int buildsLeft(Role role) {
		return builds.getOrDefault(role.id, 5);
	}

	private static int silverCost(Legion l) {
		return 10000 * l.level;
	}

	private static int goldCost(Legion l) {
		return 10 * l.level;
	}

	/**
	 * (4,2817) build: int type, 0 silver, 1 gold. Reply u8 0, bool true, long cooldown, int exp
	 * gained, int silver cost, int silver exp, int gold cost, int gold exp; or u8 1, string; then the
	 * balances (8601). The legion may level up: the push (4,2818) short level, long exp, long expToNext.
	 */
	String build(Connection c, Frame f) throws IOException {
		int type = f.readInt();
		synchronized (state) {
			Legion l = legionOf(c.role);
			Reply r = new Reply(Reply.GAME, 2817);
			String error = null;
			int cost = l == null ? 0 : type == 0 ? silverCost(l) : goldCost(l);
			if (l == null) {
				error = "你还没有加入军团";
			} else if (buildsLeft(c.role) <= 0) {
				error = "今天的建设次数已用完";
			} else if (type == 0 ? c.role.silver < cost : c.role.gold < cost) {
				error = type == 0 ? "银币不足" : "金币不足";
			}
			if (error != null) {
				c.send(r.writeByte(1).writeString(error));
				return "legion build " + type + " -> refused, " + error;
			}
			int exp = type == 0 ? cost / 100 : cost * 10;
			if (type == 0) {
				c.role.silver -= cost;
			} else {
				c.role.gold -= cost;
			}
			builds.put(c.role.id, buildsLeft(c.role) - 1);
			l.member(c.role.id).contribution += exp;
			l.exp += exp;
			l.log(c.role.name + "建设军团，军团经验+" + exp);
			boolean up = l.exp >= l.expToNext();
			if (up) {
				l.exp -= l.expToNext();
				l.level++;
			}
			version++;
			state.save();
			c.send(r.writeByte(0).writeBoolean(true).writeLong(0).writeInt(exp).writeInt(silverCost(l))
					.writeInt(silverCost(l) / 100).writeInt(goldCost(l)).writeInt(goldCost(l) * 10));
			c.send(WorldEntry.money(c.role));
			if (up) {
				c.send(new Reply(Reply.GAME, 2818).writeShort(l.level).writeLong(l.exp).writeLong(l.expToNext()));
			}
			return "legion build " + (type == 0 ? "silver" : "gold") + " -> exp +" + exp + ", silver " + c.role.silver
					+ ", gold " + c.role.gold + (up ? ", level up to " + l.level + " (2818)" : "");
		}
	}

	/** (4,2813) the notice: string. Reply u8 0, or u8 1, string; only the leader and vice leaders may. */
	String notice(Connection c, Frame f) throws IOException {
		String text = f.readString();
		synchronized (state) {
			Legion l = legionOf(c.role);
			Reply r = new Reply(Reply.GAME, 2813);
			if (l == null || l.member(c.role.id).rank < VICE) {
				c.send(r.writeByte(1).writeString("只有团长和副团长可以修改公告"));
				return "legion notice -> refused";
			}
			l.notice = text;
			version++;
			c.send(r.writeByte(0));
			return "legion notice -> '" + text + "'";
		}
	}

	/**
	 * (4,2802) approve and (4,2810) reject an applicant: long id. Reply u8 0, or u8 1, string; an
	 * approved one is a member: the legion's info again (2804) with its count.
	 */
	String approve(Connection c, Frame f) throws IOException {
		return answer(c, f.readLong(), true);
	}

	String reject(Connection c, Frame f) throws IOException {
		return answer(c, f.readLong(), false);
	}

	private String answer(Connection c, long id, boolean approve) throws IOException {
		synchronized (state) {
			Legion l = legionOf(c.role);
			Reply r = new Reply(Reply.GAME, approve ? 2802 : 2810);
			Member a = null;
			if (l != null) {
				for (Member m : l.applicants) {
					if (m.id == id) {
						a = m;
					}
				}
			}
			String error = l == null || l.member(c.role.id).rank < VICE ? "你没有权限"
					: a == null ? "该申请已不存在" : approve && l.members.size() >= l.capacity ? "军团人数已满" : null;
			if (error != null) {
				c.send(r.writeByte(1).writeString(error));
				return "legion " + (approve ? "approve " : "reject ") + id + " -> refused, " + error;
			}
			l.applicants.remove(a);
			if (approve) {
				l.members.add(a);
				l.log(a.name + "加入了军团");
			}
			version++;
			c.send(r.writeByte(0));
			if (approve) {
				c.send(snapshot(c.role, l));
			}
			return "legion " + (approve ? "approve '" : "reject '") + a.name + "' -> ok" + (approve ? ", 2804" : "");
		}
	}

	/** The lucky number of the last draw, and each role's pick for this round (0: none). */
	private final int lastLucky = 7;
	private final Map<Long, Integer> picks = new HashMap<>();

	/**
	 * (4,2860) the lucky number, no body. Reply: bool open (in a legion), int pick, then when a
	 * number is picked or the round is not open: int n x string winners of the last draw, string
	 * rules; then int last lucky number, long milliseconds to the next draw.
	 */
	String luckyState(Connection c, Frame f) throws IOException {
		synchronized (state) {
			Legion l = legionOf(c.role);
			int pick = picks.getOrDefault(c.role.id, 0);
			Reply r = new Reply(Reply.GAME, 2860).writeBoolean(l != null).writeInt(pick);
			if (pick > 0 || l == null) {
				List<String> winners = new ArrayList<>();
				if (l != null) {
					for (Member m : l.members) {
						if (m.id != c.role.id && m.id % 9 + 1 == lastLucky) {
							winners.add(m.name + " 选中了幸运数字" + lastLucky + "，获得银币10000");
						}
					}
				}
				r.writeInt(winners.size());
				winners.forEach(r::writeString);
				r.writeString("每轮选一个1到9的数字，与开出的幸运数字相同即可获得奖励。");
			}
			long hour = 3600000L;
			c.send(r.writeInt(lastLucky).writeLong(hour - System.currentTimeMillis() % hour));
			return "legion lucky number -> " + (l == null ? "not in a legion" : "pick " + pick);
		}
	}

	/** (4,2861) pick a lucky number: int 1..9. Reply u8 0, or u8 1, string. */
	String luckyPick(Connection c, Frame f) throws IOException {
		int n = f.readInt();
		synchronized (state) {
			Reply r = new Reply(Reply.GAME, 2861);
			String error = legionOf(c.role) == null ? "你还没有加入军团"
					: picks.containsKey(c.role.id) ? "本轮你已经选过数字了" : n < 1 || n > 9 ? "请选择1到9的数字" : null;
			if (error != null) {
				c.send(r.writeByte(1).writeString(error));
				return "legion lucky pick " + n + " -> refused, " + error;
			}
			picks.put(c.role.id, n);
			c.send(r.writeByte(0));
			return "legion lucky pick " + n + " -> ok";
		}
	}

	/** A leader away this long may be replaced by a member who applies (2805). */
	static final long AWAY = 24 * 3600000L;

	/**
	 * (4,2803) the members: long version. Reply u8 0, long version, bool mayApplyForLeader, per
	 * member u8 rank, long id, string rank name, string name, short level, int contribution, int
	 * this week's, bool online, [offline: long last online], u8 -1; or u8 1, string.
	 */
	String members(Connection c, Frame f) throws IOException {
		f.readLong();
		synchronized (state) {
			Legion l = legionOf(c.role);
			if (l == null) {
				c.send(new Reply(Reply.GAME, 2803).writeByte(1).writeString("你还没有加入军团"));
				return "legion members -> not in a legion";
			}
			c.send(members(c.role, l));
			return "legion members '" + l.name + "' -> " + l.members.size();
		}
	}

	private Reply members(Role role, Legion l) {
		Reply r = new Reply(Reply.GAME, 2803);
		Member leader = l.leader();
		r.writeByte(0).writeLong(version).writeBoolean(leader.id != role.id && !leader.online
				&& System.currentTimeMillis() - leader.lastOnline > AWAY);
		for (Member m : l.members) {
			r.writeByte(m.rank).writeLong(m.id).writeString(RANKS[m.rank]).writeString(m.name).writeShort(m.level)
					.writeInt(m.contribution).writeInt(m.weekly + m.contribution).writeBoolean(m.online || m.id == role.id);
			if (!m.online && m.id != role.id) {
				r.writeLong(m.lastOnline);
			}
		}
		return r.writeByte(-1);
	}

	/**
	 * (4,2812) hand over the lead or appoint: u8 1 (hand over) or 0, u8 new rank, long id. Reply
	 * u8 0, or u8 1, string. Only the leader hands over or makes a vice leader; vice leaders
	 * appoint below their own rank.
	 */
	String appoint(Connection c, Frame f) throws IOException {
		boolean handOver = f.readByte() == 1;
		byte rank = f.readByte();
		long id = f.readLong();
		synchronized (state) {
			Legion l = legionOf(c.role);
			Member me = l == null ? null : l.member(c.role.id);
			Member m = l == null ? null : l.member(id);
			String error = m == null || m == me ? "该成员不在军团中"
					: rank < MEMBER || rank > LEADER || (handOver || rank >= VICE) && me.rank != LEADER
							|| me.rank < VICE || m.rank >= me.rank ? "你没有权限" : null;
			Reply r = new Reply(Reply.GAME, 2812);
			if (error != null) {
				c.send(r.writeByte(1).writeString(error));
				return "legion appoint " + id + " -> refused, " + error;
			}
			if (handOver || rank == LEADER) {
				me.rank = MEMBER;
				m.rank = LEADER;
				l.log(me.name + "把团长转让给了" + m.name);
			} else {
				m.rank = rank;
				l.log(m.name + "被任命为" + RANKS[rank]);
			}
			version++;
			c.send(r.writeByte(0));
			return "legion appoint '" + m.name + "' -> " + RANKS[m.rank];
		}
	}

	/** (4,2809) expel: long id. Reply u8 0, u8 0, string the new log line; or u8 1, string. */
	String expel(Connection c, Frame f) throws IOException {
		long id = f.readLong();
		synchronized (state) {
			Legion l = legionOf(c.role);
			Member me = l == null ? null : l.member(c.role.id);
			Member m = l == null ? null : l.member(id);
			Reply r = new Reply(Reply.GAME, 2809);
			if (m == null || m == me || me.rank < VICE || m.rank >= me.rank) {
				c.send(r.writeByte(1).writeString(m == null ? "该成员不在军团中" : "你没有权限"));
				return "legion expel " + id + " -> refused";
			}
			l.members.remove(m);
			l.log(m.name + "被" + me.name + "驱逐出军团");
			version++;
			c.send(r.writeByte(0).writeByte(0).writeString(l.log.get(0)));
			return "legion expel '" + m.name + "' -> ok";
		}
	}

	/** (4,2811) leave, no body. Reply u8 0 (and 7001 without the kill list), or u8 1, string; a leader hands over first, or leaves alone and the legion ends. */
	String leave(Connection c, Frame f) throws IOException {
		synchronized (state) {
			Legion l = legionOf(c.role);
			Reply r = new Reply(Reply.GAME, 2811);
			if (l == null || l.member(c.role.id).rank == LEADER && l.members.size() > 1) {
				c.send(r.writeByte(1).writeString(l == null ? "你还没有加入军团" : "请先把团长转让给其他成员"));
				return "legion leave -> refused";
			}
			l.members.remove(l.member(c.role.id));
			if (l.members.isEmpty()) {
				legions.remove(l);
				// an ended legion's stronghold goes back to its first holder and a new garrison
				holder = holder == l ? null : holder;
			} else {
				l.log(c.role.name + "退出了军团");
			}
			version++;
			c.send(r.writeByte(0));
			c.role.killRoom = 0;
			c.send(WorldHandlers.rooms(c.role));
			return "legion leave '" + l.name + "' -> ok" + (l.members.isEmpty() ? ", the legion ends" : "");
		}
	}

	/**
	 * (4,2805) apply for leader, no body: a leader away a day or more hands the lead over. Reply u8 0,
	 * u8 0, then the members again (2803: no more applying for leader); or u8 1, string.
	 */
	String applyLeader(Connection c, Frame f) throws IOException {
		synchronized (state) {
			Legion l = legionOf(c.role);
			Member leader = l == null ? null : l.leader();
			Reply r = new Reply(Reply.GAME, 2805);
			if (leader == null || leader.id == c.role.id || leader.online
					|| System.currentTimeMillis() - leader.lastOnline <= AWAY) {
				c.send(r.writeByte(1).writeString("团长近期在线，不能申请"));
				return "legion apply for leader -> refused";
			}
			leader.rank = MEMBER;
			l.member(c.role.id).rank = LEADER;
			l.log(c.role.name + "接任了团长");
			version++;
			c.send(r.writeByte(0).writeByte(0));
			c.send(members(c.role, l));
			return "legion apply for leader -> '" + c.role.name + "' leads '" + l.name + "', 2803";
		}
	}

	/** The temple: skills a legion level opens, and the gods a worship goes to. */
	static final String[] SKILLS = { "攻击祝福", "防御祝福", "生命祝福" };
	static final String[] GODS = { "财神", "武圣", "药王", "战神", "天尊" };
	static final int SKILL_ICON = 1781, GOD_ICON = 1784, GOD_AURA = 329, WORSHIPS = 5;

	/** One role's temple: faith, skill levels and points, today's worships, refreshes left, the god on offer. */
	static final class Temple {
		long faith;
		final int[] level = { 1, 1, 1 };
		final int[] points = new int[3];
		int today;
		int refreshes = 3;
		int god;
	}

	private final Map<Long, Temple> temples = new HashMap<>();

	private Temple temple(Role role) {
		return temples.computeIfAbsent(role.id, k -> new Temple());
	}

	/** The trailer of 2850: u8 god, long faith, long points, long points to the next level, u8 today, u8 limit, u8 refreshes. */
	private static void counters(Reply r, Temple t) {
		r.writeByte(t.god).writeLong(t.faith).writeLong(t.faith % 100).writeLong(100).writeByte(t.today)
				.writeByte(WORSHIPS).writeByte(t.refreshes);
	}

	/**
	 * (4,2850) the temple: long 0. Reply u8 0, u8 mode 0, u8 n skills (int order, bool open,
	 * [closed: string why], int level, short points, short needed, short icon, string name, string
	 * text), u8 n gods (u8 colour, string name, short icon, short aura, string confirm text), string
	 * refresh text, string notice, then the counters; or u8 1, string.
	 */
	String temple(Connection c, Frame f) throws IOException {
		f.readLong();
		synchronized (state) {
			Legion l = legionOf(c.role);
			Reply r = new Reply(Reply.GAME, 2850);
			if (l == null) {
				c.send(r.writeByte(1).writeString("你还没有加入军团"));
				return "legion temple -> not in a legion";
			}
			Temple t = temple(c.role);
			r.writeByte(0).writeByte(0).writeByte(SKILLS.length);
			for (int i = 0; i < SKILLS.length; i++) {
				boolean open = l.level > i;
				r.writeInt(i + 1).writeBoolean(open);
				if (!open) {
					r.writeString("军团" + (i + 1) + "级开启");
				}
				r.writeInt(t.level[i]).writeShort(t.points[i]).writeShort(50 * t.level[i]).writeShort(SKILL_ICON + i)
						.writeString(SKILLS[i]).writeString(SKILLS[i] + "：每级提高全体武将" + (i + 1) + "%属性");
			}
			r.writeByte(GODS.length);
			for (int i = 0; i < GODS.length; i++) {
				r.writeByte(i).writeString(GODS[i]).writeShort(GOD_ICON + i).writeShort(GOD_AURA)
						.writeString("向" + GODS[i] + "祭祀，获得" + 10 * (i + 1) + "点信仰，是否继续?");
			}
			r.writeString("刷新神像需消耗10金币，是否继续?").writeString("每日可祭祀" + WORSHIPS + "次，神像越高信仰越多");
			counters(r, t);
			c.send(r);
			return "legion temple -> god " + GODS[t.god] + ", faith " + t.faith;
		}
	}

	/**
	 * (4,2851) refresh the god, no body, 10 gold. Reply u8 0, u8 god, string refresh text, u8
	 * refreshes left, then the balances (8601); or u8 1, string.
	 */
	String refreshGod(Connection c, Frame f) throws IOException {
		synchronized (state) {
			Temple t = temple(c.role);
			Reply r = new Reply(Reply.GAME, 2851);
			String error = legionOf(c.role) == null ? "你还没有加入军团"
					: t.refreshes <= 0 ? "今天的刷新次数已用完" : c.role.gold < 10 ? "金币不足" : null;
			if (error != null) {
				c.send(r.writeByte(1).writeString(error));
				return "legion temple refresh -> refused, " + error;
			}
			c.role.gold -= 10;
			t.refreshes--;
			t.god = (t.god + 1 + (int) (System.nanoTime() % (GODS.length - 1))) % GODS.length;
			c.send(r.writeByte(0).writeByte(t.god).writeString("刷新神像需消耗10金币，是否继续?").writeByte(t.refreshes));
			c.send(WorldEntry.money(c.role));
			return "legion temple refresh -> " + GODS[t.god] + ", gold " + c.role.gold;
		}
	}

	/**
	 * (4,2852) worship for a skill: int order. Reply u8 0, u8 today, u8 limit, u8 refreshes, u8 god,
	 * int level, short points, short needed, short icon, string text, long faith, long points, long
	 * to the next level; or u8 1, string.
	 */
	String worship(Connection c, Frame f) throws IOException {
		int order = f.readInt();
		synchronized (state) {
			Legion l = legionOf(c.role);
			Temple t = temple(c.role);
			Reply r = new Reply(Reply.GAME, 2852);
			String error = l == null ? "你还没有加入军团" : order < 1 || order > SKILLS.length || l.level < order ? "该技能还没开启"
					: t.today >= WORSHIPS ? "今天的祭祀次数已用完" : null;
			if (error != null) {
				c.send(r.writeByte(1).writeString(error));
				return "legion worship " + order + " -> refused, " + error;
			}
			int i = order - 1, gain = 10 * (t.god + 1);
			t.today++;
			t.faith += gain;
			t.points[i] += gain;
			if (t.points[i] >= 50 * t.level[i]) {
				t.points[i] -= 50 * t.level[i];
				t.level[i]++;
			}
			r.writeByte(0).writeByte(t.today).writeByte(WORSHIPS).writeByte(t.refreshes).writeByte(t.god).writeInt(t.level[i])
					.writeShort(t.points[i]).writeShort(50 * t.level[i]).writeShort(SKILL_ICON + i)
					.writeString(SKILLS[i] + "：每级提高全体武将" + order + "%属性");
			c.send(r.writeLong(t.faith).writeLong(t.faith % 100).writeLong(100));
			return "legion worship " + SKILLS[i] + " at " + GODS[t.god] + " -> faith " + t.faith + ", Lv" + t.level[i];
		}
	}

	/** (4,2853) the temple's rules, no body. Reply string. */
	String templeRules(Connection c, Frame f) throws IOException {
		c.send(new Reply(Reply.GAME, 2853).writeString("每天可祭祀" + WORSHIPS + "次。祭祀获得信仰并提升所选技能；刷新神像可换一位神明，神明越靠后信仰越多。"));
		return "legion temple rules -> 2853";
	}

	/** The legion war's field: the stand-in's one map, the room every role starts in. */
	static final int WAR_ROOM = Role.START_ROOM;

	/** (4,1612) the kill list, no body: short n, n x (long id, string name, short level), the other legions' leaders. */
	String killList(Connection c, Frame f) throws IOException {
		synchronized (state) {
			Legion mine = legionOf(c.role);
			List<Member> foes = new ArrayList<>();
			for (Legion l : legions) {
				if (l != mine && !fallen.contains(l.leader().id) && foes.size() < 6) {
					foes.add(l.leader());
				}
			}
			Reply r = new Reply(Reply.GAME, 1612).writeShort(foes.size());
			for (Member m : foes) {
				r.writeLong(m.id).writeString(m.name).writeShort(m.level);
			}
			c.send(r);
			return "kill list -> " + foes.size() + " foe(s)";
		}
	}

	/**
	 * (4,1607) kill a foe of the kill list: long id. Reply (4,1607) with no body, the kill list again
	 * (1612) without him, and 1610's message; a foe already fallen is told by 1610's message.
	 */
	String killFoe(Connection c, Frame f) throws IOException {
		long id = f.readLong();
		synchronized (state) {
			for (Legion l : legions) {
				if (l.leader().id == id && l != legionOf(c.role) && !fallen.contains(id)) {
					fallen.add(id);
					c.send(new Reply(Reply.GAME, 1607));
					killList(c, f);
					c.send(new Reply(Reply.GAME, 1610).writeString("你击杀了" + l.name + "的" + l.leader().name));
					return "kill list kill " + l.leader().name + " of " + l.name;
				}
			}
			c.send(new Reply(Reply.GAME, 1610).writeString("目标已不在战场"));
			return "kill list kill " + id + " -> gone";
		}
	}

	/**
	 * The legion war field (军团战场): room WAR_FIELD, sent in 1802 as the client's special room, so
	 * its side menu (BattleMenu) shows there. A stronghold held by a legion and guarded by a
	 * garrison; the other legions' leaders are about; each role's legion skills are its temple's
	 * open skills, each with its time to run.
	 */
	static final int WAR_FIELD = 6, SKILL_SECONDS = 300;
	static final String STRONGHOLD = "洛阳据点";
	private Legion holder;
	private final List<Member> garrison = new ArrayList<>();
	private final List<Long> fallen = new ArrayList<>();
	private final Map<Long, Integer> kills = new HashMap<>();
	/** Per role and skill: seconds left, and when it started running (0: paused). */
	private final Map<Long, long[][]> warSkills = new HashMap<>();

	private void seedWar() {
		if (holder == null) {
			holder = legions.get(0);
			for (int i = 1; i <= 3; i++) {
				garrison.add(npc(holder.name.substring(0, 2) + "守卫" + i, 20 + 5 * i));
			}
		}
	}

	/** (4,1863) the war's info, five strings: headline, holder, garrison, my legion, my kills. */
	Reply warInfo(Role role) {
		seedWar();
		Legion mine = legionOf(role);
		return new Reply(Reply.GAME, 1863).writeString(STRONGHOLD + "争夺战").writeString("占领：" + holder.name)
				.writeString("驻军：" + garrison.size()).writeString("我的军团：" + (mine == null ? "无" : mine.name))
				.writeString("击杀：" + kills.getOrDefault(role.id, 0));
	}

	/** When the holder took the stronghold. */
	private long heldSince = System.currentTimeMillis() - 3 * 86400000L;

	/**
	 * The strongholds' panel (LegionInfoScreen), pushed on entering the war field and when the
	 * stronghold changes hands: (4,2819) u8 n, n x (int rank, string legion, string leader, int
	 * days held), the stronghold's holder; (4,2820) u8 n, n x (int rank, string legion, string),
	 * the legions by level.
	 */
	private void strongholds(Connection c) throws IOException {
		c.send(new Reply(Reply.GAME, 2819).writeByte(1).writeInt(1).writeString(holder.name)
				.writeString(holder.leader().name).writeInt((int) ((System.currentTimeMillis() - heldSince) / 86400000L)));
		List<Legion> byLevel = new ArrayList<>(legions);
		byLevel.sort((a, b) -> b.level - a.level);
		Reply r = new Reply(Reply.GAME, 2820).writeByte(Math.min(10, byLevel.size()));
		for (int i = 0; i < Math.min(10, byLevel.size()); i++) {
			r.writeInt(i + 1).writeString(byLevel.get(i).name).writeString("Lv" + byLevel.get(i).level);
		}
		c.send(r);
	}

	/** After a scene change (1804): on the war field, its info (1863) and the strongholds (2819, 2820). */
	String afterScene(Connection c) throws IOException {
		if (c.role == null || c.role.room != WAR_FIELD) {
			return "";
		}
		synchronized (state) {
			c.send(warInfo(c.role));
			strongholds(c);
		}
		return ", war info 1863, strongholds 2819/2820";
	}

	/** The (long id, string name, short level, string text) rows of 1608 and 1609: short n, then the rows. */
	private Reply rows(int id, List<Member> list, List<String> texts) {
		Reply r = new Reply(Reply.GAME, id).writeShort(list.size());
		for (int i = 0; i < list.size(); i++) {
			Member m = list.get(i);
			r.writeLong(m.id).writeString(m.name).writeShort(m.level).writeString(texts.get(i));
		}
		return r;
	}

	private Reply garrisonRows() {
		List<String> texts = new ArrayList<>();
		for (Member m : garrison) {
			texts.add("驻守" + STRONGHOLD);
		}
		return rows(1608, garrison, texts);
	}

	/** The other legions' leaders on the field, each with its legion's name. */
	private Reply otherRows(Role role) {
		Legion mine = legionOf(role);
		List<Member> list = new ArrayList<>();
		List<String> texts = new ArrayList<>();
		for (Legion l : legions) {
			if (l != mine && !fallen.contains(l.leader().id) && list.size() < 6) {
				list.add(l.leader());
				texts.add(l.name);
			}
		}
		return rows(1609, list, texts);
	}

	/** (4,1608) the garrison, no body. */
	String garrison(Connection c, Frame f) throws IOException {
		synchronized (state) {
			seedWar();
			c.send(garrisonRows());
			return "war garrison -> " + garrison.size();
		}
	}

	/** (4,1609) the other forces, no body. */
	String otherForces(Connection c, Frame f) throws IOException {
		synchronized (state) {
			c.send(otherRows(c.role));
			return "war other forces -> 1609";
		}
	}

	/**
	 * (4,1611) kill a garrison soldier or another legion's leader: long id. The list it was on
	 * again, and for a soldier the garrison and kill counts (1864: u8 field, string); an unknown
	 * target is told by 1610's message.
	 */
	String kill(Connection c, Frame f) throws IOException {
		long id = f.readLong();
		synchronized (state) {
			seedWar();
			for (Member m : garrison) {
				if (m.id == id) {
					garrison.remove(m);
					int n = kills.merge(c.role.id, 1, Integer::sum);
					c.send(new Reply(Reply.GAME, 1864).writeByte(2).writeString("驻军：" + garrison.size()));
					c.send(new Reply(Reply.GAME, 1864).writeByte(4).writeString("击杀：" + n));
					c.send(garrisonRows());
					return "war kill " + m.name + " -> " + garrison.size() + " left";
				}
			}
			for (Legion l : legions) {
				if (l.leader().id == id && l != legionOf(c.role) && !fallen.contains(id)) {
					fallen.add(id);
					int n = kills.merge(c.role.id, 1, Integer::sum);
					c.send(new Reply(Reply.GAME, 1864).writeByte(4).writeString("击杀：" + n));
					c.send(otherRows(c.role));
					return "war kill " + l.leader().name + " of " + l.name;
				}
			}
			c.send(new Reply(Reply.GAME, 1610).writeString("目标已不在战场"));
			return "war kill " + id + " -> gone";
		}
	}

	/** (4,1610) take the stronghold, no body. Reply string; taken, its holder (1864). */
	String capture(Connection c, Frame f) throws IOException {
		synchronized (state) {
			seedWar();
			Legion mine = legionOf(c.role);
			String error = mine == null ? "你还没有加入军团" : mine == holder ? STRONGHOLD + "已在你的军团手中"
					: !garrison.isEmpty() ? "还有" + garrison.size() + "名驻军守卫" + STRONGHOLD : null;
			if (error != null) {
				c.send(new Reply(Reply.GAME, 1610).writeString(error));
				return "war capture -> refused, " + error;
			}
			holder = mine;
			heldSince = System.currentTimeMillis();
			c.send(new Reply(Reply.GAME, 1864).writeByte(1).writeString("占领：" + holder.name));
			strongholds(c);
			c.send(new Reply(Reply.GAME, 1610).writeString("你的军团占领了" + STRONGHOLD));
			return "war capture -> " + holder.name;
		}
	}

	/** One role's war skills: per temple skill, seconds left and when it started (0: paused). */
	private long[][] warSkills(Role role) {
		return warSkills.computeIfAbsent(role.id, k -> new long[][] { { SKILL_SECONDS, 0 }, { SKILL_SECONDS, 0 },
				{ SKILL_SECONDS, 0 } });
	}

	private static long left(long[] s) {
		return s[1] == 0 ? s[0] : Math.max(0, s[0] - (System.currentTimeMillis() - s[1]) / 1000);
	}

	/**
	 * (4,1613) the legion skills, no body: rows of int order, string name, bool paused, short
	 * seconds left, ended by int -1: the temple's skills open to the role's legion.
	 */
	private Reply skillRows(Role role) {
		Reply r = new Reply(Reply.GAME, 1613);
		Legion l = legionOf(role);
		long[][] s = warSkills(role);
		for (int i = 0; l != null && i < SKILLS.length && i < l.level; i++) {
			r.writeInt(i + 1).writeString(SKILLS[i] + "Lv" + temple(role).level[i]).writeBoolean(s[i][1] == 0)
					.writeShort((int) left(s[i]));
		}
		return r.writeInt(-1);
	}

	String skills(Connection c, Frame f) throws IOException {
		synchronized (state) {
			c.send(skillRows(c.role));
			return "war skills -> 1613";
		}
	}

	/**
	 * (4,1614) start and (4,1615) pause a legion skill: int order. Reply (1614: short seconds
	 * left) bool refused (the row keeps its state), string; then the skills again (1613).
	 */
	String skillSwitch(Connection c, Frame f, boolean start) throws IOException {
		int order = f.readInt();
		synchronized (state) {
			Legion l = legionOf(c.role);
			long[] s = l == null || order < 1 || order > Math.min(SKILLS.length, l.level) ? null : warSkills(c.role)[order - 1];
			String error = s == null ? "该技能还没开启" : start && s[1] != 0 ? "技能已在使用中" : !start && s[1] == 0 ? "技能已暂停"
					: start && s[0] <= 0 ? "技能时间已用完" : null;
			Reply r = new Reply(Reply.GAME, start ? 1614 : 1615);
			if (start) {
				r.writeShort(s == null ? 0 : (int) left(s));
			}
			if (error != null) {
				c.send(r.writeBoolean(true).writeString(error));
				return "war skill " + order + (start ? " start" : " pause") + " -> refused, " + error;
			}
			s[0] = left(s);
			s[1] = start ? System.currentTimeMillis() : 0;
			c.send(r.writeBoolean(false).writeString(SKILLS[order - 1] + (start ? "已开启" : "已暂停")));
			c.send(skillRows(c.role));
			return "war skill " + SKILLS[order - 1] + (start ? " started" : " paused") + ", " + s[0] + " s left";
		}
	}

	/** Flowers and eggs each player got. */
	private final Map<Long, int[]> gifts = new HashMap<>();

	/**
	 * (4,8045) flowers or eggs: long me, long target, bool flower, bool confirmed; 10 gold each.
	 * Reply bool true, string, bool false, int flowers, int eggs, int charm, bool free, u8 0, then
	 * the balances (8601); or bool false, string.
	 */
	String gift(Connection c, Frame f) throws IOException {
		f.readLong();
		long target = f.readLong();
		boolean flower = f.readBoolean();
		synchronized (state) {
			Reply r = new Reply(Reply.GAME, 8045);
			if (c.role.gold < 10) {
				c.send(r.writeBoolean(false).writeString("金币不足"));
				return "gift -> refused, too little gold";
			}
			c.role.gold -= 10;
			int[] g = gifts.computeIfAbsent(target, k -> new int[2]);
			g[flower ? 0 : 1]++;
			c.send(r.writeBoolean(true).writeString(flower ? "你送出了一朵鲜花" : "你扔出了一个鸡蛋").writeBoolean(false)
					.writeInt(g[0]).writeInt(g[1]).writeInt(g[0] - g[1]).writeBoolean(false).writeByte(0));
			c.send(WorldEntry.money(c.role));
			return "gift " + (flower ? "flower" : "egg") + " to " + target + " -> " + g[0] + "/" + g[1] + ", gold "
					+ c.role.gold;
		}
	}
}
