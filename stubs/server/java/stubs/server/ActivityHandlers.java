/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * The quest window and the activity screens: the quest tabs (12000), the goal list with its
 * rewards and their collection (12001, 12002, 12005), the guide groups (12003) and the accepted
 * and available tasks (6012, 6014, 6005), which the side bar's daily list also shows (6026; taking
 * 巡逻 routes the hero out to the field, 1805); the rankings (8302, 8303, 8305, 8306) with flowers and
 * eggs (8045); the daily sign-in and the VIP box (7813, 7812, with 7807 and 7820 on entering the
 * world); the activity points with their reward boxes and the daily guide (7823, 7824, 8300, 8304).
 * The knight-energy ranking (12500, 12501) ranks the players by their energy, the role's being ten
 * times its activity points. The online gift (8851 on entering the world, 8852) waits its time online before it can be taken.
 * Crafting (8012, 8041, 8013) takes its materials from the role's items and silver and adds the
 * crafted item. Each role's progress lives here, keyed by role id; a collected reward goes into the
 * role's silver, gold or items. The rankings list the role with a few other players of this
 * server, whose flowers and eggs change as they are sent. Each reply is written in the read order
 * of the client's reader for it (QuestScreen, TaskPanel, RankListPanel, BattleRankPanel, RankTab,
 * ItemTradeManager).
 */
package stubs.server;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ActivityHandlers {

	/** A goal of the quest window's goal tab: reached or not, its reward collected or not. */
	static final class Goal {
		final short id;
		final String title;
		final String text;
		final int silver;
		final int gold;
		/** Items the reward adds, by name, one each. */
		final String[] items;
		boolean done;
		boolean collected;

		Goal(int id, String title, String text, boolean done, int silver, int gold, String... items) {
			this.id = (short) id;
			this.title = title;
			this.text = text;
			this.done = done;
			this.silver = silver;
			this.gold = gold;
			this.items = items;
		}
	}

	/** A task chain of the task tab: 0 available, 1 accepted, 2 ready to hand in. */
	static final class Task {
		final int id;
		final String title;
		final int silver;
		byte state;

		Task(int id, String title, int silver, int state) {
			this.id = id;
			this.title = title;
			this.silver = silver;
			this.state = (byte) state;
		}
	}

	/** What one role has done in this area. */
	static final class Progress {
		final List<Goal> goals = new ArrayList<>();
		final List<Task> tasks = new ArrayList<>();

		Progress() {
			goals.add(new Goal(1, "初入江湖", "进入游戏世界", true, 1000, 0, "玄铁", "玄铁"));
			goals.add(new Goal(2, "签到达人", "完成一次每日签到", true, 0, 20));
			goals.add(new Goal(3, "小有名气", "等级达到10级", false, 5000, 0));
			tasks.add(new Task(101, "<font fcolor=ffcc00>讨伐山贼<font fcolor=ffffff> 击败城外的山贼", 800, 1));
			tasks.add(new Task(102, "<font fcolor=ffcc00>送信<font fcolor=ffffff> 把信交给驿站老板", 500, 2));
			tasks.add(new Task(103, "<font fcolor=ffcc00>采药<font fcolor=ffffff> 采集三株草药", 600, 0));
			tasks.add(new Task(104, "<font fcolor=ffcc00>巡逻<font fcolor=ffffff> 巡视城墙一周", 700, 0));
		}

		Goal goal(short id) {
			for (Goal g : goals) {
				if (g.id == id) {
					return g;
				}
			}
			return null;
		}

		Task task(int id) {
			for (Task t : tasks) {
				if (t.id == id) {
					return t;
				}
			}
			return null;
		}
	}

	/** The quest window's tabs: 228 goals (12001), 206 tasks (6012), 202 activity (7823, 8300), 232 guide (12003). */
	private static final Object[][] TABS = { { "目标", 228 }, { "任务", 206 }, { "活跃", 202 }, { "指引", 232 } };

	/**
	 * The guide tab's groups: name, then goals of (title, action id, icon, button label, text,
	 * toast when the action is closed).
	 */
	private static final Object[][][] GUIDE = {
			{ { "每日必做" }, { "每日签到", 101, 0, "前往", "每天签到领取奖励", "签到还没开放" },
					{ "排行榜", 205, 0, "前往", "看看谁是第一", "排行榜还没开放" } },
			{ { "变强" }, { "装备打造", 500, 0, "前往", "用材料打造装备", "打造还没开放" } } };

	/** A player on a ranking: flowers and eggs received, and the values the rankings sort by. */
	static final class Player {
		final long id;
		final String name;
		int level;
		long silver;
		int power;
		int flowers;
		int eggs;
		/** Knight energy (骑士能量). */
		int energy;

		Player(long id, String name, int level, long silver, int power) {
			this.id = id;
			this.name = name;
			this.level = level;
			this.silver = silver;
			this.power = power;
		}

		/** The value of ranking type 1 level, 2 silver, 4 power, 5 popularity. */
		long value(int type) {
			return type == 1 ? level : type == 2 ? silver : type == 4 ? power : 10L * flowers - 5L * eggs;
		}
	}

	/** The army rankings (8302): name and type, for the views 208, 209 and 210. */
	private static final Object[][] RANKINGS = { { "等级排行", 1 }, { "财富排行", 2 }, { "人气排行", 5 } };

	/** The war rankings (8305): index, title. */
	private static final Object[][] WARS = { { 0, "战力榜" }, { 1, "人气榜" } };

	/** A role's sign-in: days signed in a row (0..5, the five slots), the last day signed, the VIP box. */
	static final class SignIn {
		int streak;
		LocalDate signed;
		LocalDate vipBox;
	}

	/** The five days' rewards: stamina, coupons, silver. */
	private static final int[][] SIGN_REWARDS = { { 10, 1, 200 }, { 10, 1, 300 }, { 20, 2, 500 }, { 20, 2, 600 },
			{ 30, 5, 900 } };

	/** New roles try VIP for free; the client shows a negative level as the trial. */
	private static final int VIP_TRIAL = -1;
	private static final int VIP_BOX_GOLD = 20;

	/**
	 * The daily guide's tasks: id, text, activity points, order, action, script key (empty: the
	 * row runs its action; else it is handed in with 8304).
	 */
	private static final Object[][] DAILY = { { 1, "每日签到", 10, 1, 101, "" }, { 2, "每日登录", 30, 2, 0, "login" },
			{ 3, "今日活动", 10, 3, 100, "" }, { 4, "装备打造", 20, 4, 500, "" } };

	/** The activity boxes: coins, stamina, extra text, for the client's thresholds 30, 50, 80, 120. */
	private static final Object[][] BOXES = { { 1000, 5, "小礼包" }, { 2000, 10, "中礼包" }, { 3000, 15, "大礼包" },
			{ 5000, 20, "豪华礼包" } };
	private static final int[] THRESHOLDS = { 30, 50, 80, 120 };

	/** A role's day of activity: handed-in tasks and the boxes taken. */
	static final class Activity {
		LocalDate day = LocalDate.now();
		final List<Integer> handedIn = new ArrayList<>();
		final boolean[] boxes = new boolean[THRESHOLDS.length];
	}

	/** The online gifts in turn: name, seconds online before it can be taken, silver, text. */
	private static final Object[][] GIFTS = { { "在线礼包一", 5, 500, "在线5秒可领取：银币500" },
			{ "在线礼包二", 600, 1000, "在线10分钟可领取：银币1000" } };

	/** A role's online gift: the next one's index, and when it can be taken. */
	static final class Gift {
		int next;
		long due;
	}

	private final Map<Long, Gift> gifts = new HashMap<>();

	/** The bag tab materials and crafted things go under. */
	private static final int MATERIAL_TAB = 0;

	/** Materials: repo id, name, icon sprite. */
	private static final Object[][] MATERIALS = { { 4001, "玄铁", 1471 }, { 4002, "兽皮", 1473 } };

	/**
	 * Craftable things by tier: tier, repo id, name, colour rank, grade, level, silver, icon, then
	 * (material repo id, count) pairs.
	 */
	private static final int[][] RECIPES = { { 7, 3001, 1, 1, 1, 500, 1470, 4001, 2 },
			{ 7, 3002, 0, 1, 1, 800, 1472, 4001, 3, 4002, 1 } };
	private static final String[] RECIPE_NAMES = { "青铜剑", "青铜甲" };

	private final Map<Long, Activity> activities = new HashMap<>();
	private final Map<Long, Progress> progress = new HashMap<>();
	private final Map<Long, SignIn> signIns = new HashMap<>();
	private final Map<Long, Player> players = new HashMap<>();

	ActivityHandlers(State state) {
		Object[][] others = { { "风清扬", 35, 820000L, 5200 }, { "任盈盈", 28, 460000L, 3900 },
				{ "令狐冲", 22, 150000L, 3100 } };
		for (int i = 0; i < others.length; i++) {
			Object[] o = others[i];
			Player p = new Player(900001 + i, (String) o[0], (Integer) o[1], (Long) o[2], (Integer) o[3]);
			p.flowers = 12 - 4 * i;
			p.eggs = i;
			p.energy = 500 - 150 * i;
			players.put(p.id, p);
		}
	}

	/** The role as a ranking player, its level, silver and power taken from the role now. */
	private synchronized Player player(Role role) {
		Player p = players.computeIfAbsent(role.id, k -> new Player(role.id, role.name, 0, 0, 0));
		p.level = role.level;
		p.silver = role.silver;
		p.power = 10 * (role.strength() + role.intellect()) + role.health();
		return p;
	}

	private synchronized List<Player> ranked(int type) {
		List<Player> list = new ArrayList<>(players.values());
		list.sort((a, b) -> Long.compare(b.value(type), a.value(type)));
		return list;
	}

	synchronized Progress progress(Role role) {
		return progress.computeIfAbsent(role.id, k -> new Progress());
	}

	/** (4,12000) no body. Reply: int count, count x (string title, short tab id). */
	String questTabs(Connection c, Frame f) throws IOException {
		Reply r = new Reply(Reply.GAME, 12000).writeInt(TABS.length);
		for (Object[] t : TABS) {
			r.writeString((String) t[0]).writeShort((Integer) t[1]);
		}
		c.send(r);
		return "quest tabs -> (4,12000) " + TABS.length + " tab(s)";
	}

	/**
	 * (4,12001) no body. Reply: (short id, string title, string text, bool done, short status)*
	 * for each goal not yet collected, short -1.
	 */
	String goals(Connection c, Frame f) throws IOException {
		if (c.role == null) {
			return "goals outside the world -> no reply";
		}
		Reply r = new Reply(Reply.GAME, 12001);
		int n = 0;
		for (Goal g : progress(c.role).goals) {
			if (!g.collected) {
				r.writeShort(g.id).writeString(g.title).writeString(g.text).writeBoolean(g.done)
						.writeShort(g.done ? 1 : 0);
				n++;
			}
		}
		c.send(r.writeShort(-1));
		return "goals -> (4,12001) " + n + " goal(s)";
	}

	/**
	 * (4,12002) short goal id. Reply: string text, bool done, int count, count x (int icon, string
	 * name, int count[, when count <= 0: string detail, string extra]).
	 */
	String goalReward(Connection c, Frame f) throws IOException {
		short id = f.readShort();
		Goal g = c.role == null ? null : progress(c.role).goal(id);
		if (g == null) {
			return "goal reward " + id + " -> unknown, no reply";
		}
		Reply r = new Reply(Reply.GAME, 12002).writeString(g.text).writeBoolean(g.done && !g.collected);
		r.writeInt((g.silver > 0 ? 1 : 0) + (g.gold > 0 ? 1 : 0) + (g.items.length > 0 ? 1 : 0));
		if (g.silver > 0) {
			r.writeInt(0).writeString("银两x" + g.silver).writeInt(0).writeString("银两").writeString(g.silver + "银两");
		}
		if (g.gold > 0) {
			r.writeInt(0).writeString("元宝x" + g.gold).writeInt(0).writeString("元宝").writeString(g.gold + "元宝");
		}
		if (g.items.length > 0) {
			r.writeInt(0).writeString(g.items[0] + "x" + g.items.length).writeInt(0).writeString(g.items[0])
					.writeString("打造装备的材料");
		}
		c.send(r);
		return "goal reward " + id + " -> (4,12002) done " + g.done;
	}

	/**
	 * (4,12005) short goal id: a reached goal's reward goes to the role. Reply (4,12005), no body;
	 * the client then drops the goal from its list. A goal not reached or already collected has no
	 * reply.
	 */
	String collect(Connection c, Frame f) throws IOException {
		short id = f.readShort();
		Goal g = c.role == null ? null : progress(c.role).goal(id);
		if (g == null || !g.done || g.collected) {
			return "collect " + id + " -> refused, no reply";
		}
		synchronized (this) {
			g.collected = true;
			c.role.silver += g.silver;
			c.role.gold += g.gold;
			for (String item : g.items) {
				c.role.items.add(new Item(MATERIAL_TAB, item));
			}
		}
		c.send(new Reply(Reply.GAME, 12005));
		return "collect " + id + " -> (4,12005) silver " + c.role.silver + " gold " + c.role.gold;
	}

	/**
	 * (4,12003) short tab id. Reply: u8 0, short groups, groups x (string name, short goals, goals
	 * x (string title, short action, int icon, string button, string text, string toast)); or u8 1,
	 * string error.
	 */
	String guide(Connection c, Frame f) throws IOException {
		short tab = f.readShort();
		Reply r = new Reply(Reply.GAME, 12003);
		if (tab != 232) {
			c.send(r.writeByte(1).writeString("该功能暂未开放"));
			return "guide " + tab + " -> refused";
		}
		r.writeByte(0).writeShort(GUIDE.length);
		for (Object[][] group : GUIDE) {
			r.writeString((String) group[0][0]).writeShort(group.length - 1);
			for (int i = 1; i < group.length; i++) {
				Object[] g = group[i];
				r.writeString((String) g[0]).writeShort((Integer) g[1]).writeInt((Integer) g[2])
						.writeString((String) g[3]).writeString((String) g[4]).writeString((String) g[5]);
			}
		}
		c.send(r);
		return "guide " + tab + " -> (4,12003) " + GUIDE.length + " group(s)";
	}

	/**
	 * (4,6012) no body. Reply: the accepted tasks, then the available ones, each a short count and
	 * count x (int id, string title, u8 state).
	 */
	String tasks(Connection c, Frame f) throws IOException {
		if (c.role == null) {
			return "tasks outside the world -> no reply";
		}
		c.send(taskLists(progress(c.role)));
		return "tasks -> (4,6012)";
	}

	private static Reply taskLists(Progress p) {
		Reply r = new Reply(Reply.GAME, 6012);
		for (int accepted = 1; accepted >= 0; accepted--) {
			List<Task> list = new ArrayList<>();
			for (Task t : p.tasks) {
				if ((t.state != 0) == (accepted == 1)) {
					list.add(t);
				}
			}
			r.writeShort(list.size());
			for (Task t : list) {
				r.writeInt(t.id).writeString(t.title).writeByte(t.state);
			}
		}
		return r;
	}

	/**
	 * (4,6026) the side bar's daily list (DailyGoalPanel, level 21 and above): short n, n x (int
	 * task id, string name (markup), string state and text), the task tab's tasks not yet handed in. Sent on
	 * entering the world and after a task is taken or handed in.
	 */
	private static Reply dailyList(Progress p) {
		Reply r = new Reply(Reply.GAME, 6026).writeShort(p.tasks.size());
		for (Task t : p.tasks) {
			// The title is the task's coloured name (GoalItem lays it out as markup), the text its state and task.
			String[] title = t.title.split("<font fcolor=ffffff> ", 2);
			String state = t.state == 0 ? "可接取" : t.state == 1 ? "进行中" : "可交付";
			r.writeInt(t.id).writeString(title[0]).writeString(state + "：" + title[1]);
		}
		return r;
	}

	/**
	 * (4,6014) int task id, bool: takes an available task. Reply: the task lists (4,6012), which
	 * also lower the client's waiting layer, and the daily list (4,6026).
	 */
	String accept(Connection c, Frame f) throws IOException {
		int id = f.readInt();
		f.readBoolean();
		if (c.role == null) {
			return "accept " + id + " outside the world -> no reply";
		}
		Progress p = progress(c.role);
		Task t = p.task(id);
		String result = "not available";
		if (t != null && t.state == 0) {
			t.state = 1;
			result = "accepted";
		}
		c.send(taskLists(p));
		c.send(dailyList(p));
		return "accept task " + id + " -> " + result + ", (4,6012), (4,6026)";
	}

	/** The task done in the field (巡逻): taking it routes the hero out of the village. */
	static final int PATROL = 104;

	/**
	 * The route (4,1805) to the field that taking PATROL answers, as AutoPathWalker walks it: int
	 * line, string target, u8 4 and short x, short y (the village's gate, maps.txt), u8 3 and int
	 * room, long 0, string hint (the map change; the world map's floating tip shows the target and
	 * the hint while the hero is on the way), u8 -1.
	 */
	String patrolRoute(Connection c) throws IOException {
		c.send(new Reply(Reply.GAME, 1805).writeInt(0).writeString("巡逻").writeByte(4).writeShort(1350).writeShort(600)
				.writeByte(3).writeInt(2).writeLong(0).writeString("到野外巡视城墙").writeByte(-1));
		return "route to the field -> (4,1805)";
	}

	/**
	 * (4,6005) int task id: hands in a task that is ready (its silver goes to the role); an
	 * accepted one that is not ready stays. No reply is awaited; the task lists follow (4,6012).
	 */
	String handIn(Connection c, Frame f) throws IOException {
		int id = f.readInt();
		if (c.role == null) {
			return "hand in " + id + " outside the world -> no reply";
		}
		Progress p = progress(c.role);
		Task t = p.task(id);
		String result = "not ready";
		if (t != null && t.state == 2) {
			synchronized (this) {
				p.tasks.remove(t);
				c.role.silver += t.silver;
			}
			result = "handed in, silver " + c.role.silver;
		}
		c.send(taskLists(p));
		c.send(dailyList(p));
		return "hand in task " + id + " -> " + result + ", (4,6012), (4,6026)";
	}

	/** (4,8302) no body. Reply: u8 count, count x (string name, u8 type). */
	String rankings(Connection c, Frame f) throws IOException {
		Reply r = new Reply(Reply.GAME, 8302).writeByte(RANKINGS.length);
		for (Object[] k : RANKINGS) {
			r.writeString((String) k[0]).writeByte((Integer) k[1]);
		}
		c.send(r);
		return "rankings -> (4,8302) " + RANKINGS.length;
	}

	/**
	 * (4,8303) u8 type, long version, bool first. Reply: bool true, (long id, string name, int
	 * flowers, int eggs, long value)*, long -1, long version, string description.
	 */
	String ranking(Connection c, Frame f) throws IOException {
		byte type = f.readByte();
		f.readLong();
		f.readBoolean();
		if (c.role != null) {
			player(c.role);
		}
		Reply r = new Reply(Reply.GAME, 8303).writeBoolean(true);
		List<Player> list = ranked(type);
		for (Player p : list) {
			r.writeLong(p.id).writeString(p.name).writeInt(p.flowers).writeInt(p.eggs).writeLong(p.value(type));
		}
		r.writeLong(-1).writeLong(System.currentTimeMillis() / 1000);
		c.send(r.writeString(type == 5 ? "人气 = 鲜花 x 10 - 鸡蛋 x 5" : "每小时更新一次"));
		return "ranking " + type + " -> (4,8303) " + list.size() + " player(s)";
	}

	/** Whether the ranking holds this player (flowers and eggs for others go to the legion's). */
	synchronized boolean knows(long playerId) {
		return players.containsKey(playerId);
	}

	/** The activities of group 100: name, from hour, to hour, text. */
	private static final Object[][] EVENTS = { { "世界首领", 12, 13, "击败首领领取丰厚奖励" },
			{ "答题活动", 19, 20, "答对题目获得经验" }, { "军团战", 20, 22, "军团之间的荣誉之战" } };

	/**
	 * (4,12006) short group. Reply: string title, u8 count, count x (string name, string time,
	 * string state and text).
	 */
	String activityList(Connection c, Frame f) throws IOException {
		short group = f.readShort();
		int hour = java.time.LocalTime.now().getHour();
		Reply r = new Reply(Reply.GAME, 12006).writeString("今日活动").writeByte(EVENTS.length);
		for (Object[] e : EVENTS) {
			int from = (Integer) e[1];
			int to = (Integer) e[2];
			String state = hour < from ? "未开始" : hour < to ? "进行中" : "已结束";
			r.writeString((String) e[0]).writeString(String.format("%02d:00-%02d:00", from, to))
					.writeString("[" + state + "] " + e[3]);
		}
		c.send(r);
		return "activities " + group + " -> (4,12006) " + EVENTS.length;
	}

	/** The knight-energy rewards by place. */
	private static final String[] ENERGY_REWARDS = { "银币5000", "银币3000", "银币1000" };

	/**
	 * (4,12500) no body. Reply: string title, long millis to the rewards (-1: string status
	 * instead), string header, u8 count, count x (int place, long player id, string name, string
	 * energy, string reward).
	 */
	String energyRanking(Connection c, Frame f) throws IOException {
		if (c.role == null) {
			return "energy ranking outside the world -> no reply";
		}
		Player me = player(c.role);
		synchronized (this) {
			me.energy = 10 * points(c.role);
		}
		List<Player> list = new ArrayList<>(players.values());
		list.sort((a, b) -> Integer.compare(b.energy, a.energy));
		long toMidnight = java.time.Duration.between(java.time.LocalDateTime.now(),
				LocalDate.now().plusDays(1).atStartOfDay()).toMillis();
		Reply r = new Reply(Reply.GAME, 12500).writeString("能量榜").writeLong(toMidnight)
				.writeString("当前排名：" + (list.indexOf(me) + 1) + "   骑士能量：" + me.energy).writeByte(list.size());
		for (int i = 0; i < list.size(); i++) {
			Player p = list.get(i);
			r.writeInt(i + 1).writeLong(p.id).writeString(p.name).writeString(String.valueOf(p.energy))
					.writeString(i < ENERGY_REWARDS.length ? ENERGY_REWARDS[i] : "无");
		}
		c.send(r);
		return "energy ranking -> (4,12500) " + list.size() + " player(s), mine " + me.energy;
	}

	/** (4,12501) no body. Reply: string the rules. */
	String energyHelp(Connection c, Frame f) throws IOException {
		c.send(new Reply(Reply.GAME, 12501).writeString("骑士能量等于今日活跃值的十倍。每日零点按排名发放奖励：第一名银币5000，第二名银币3000，第三名银币1000。"));
		return "energy help -> (4,12501)";
	}

	/**
	 * (4,8045) long sender, long target, bool flower (false: egg), bool confirmed. Reply: bool true,
	 * string text, bool target is the sender, int flowers, int eggs, int popularity, bool free, u8
	 * left today; or bool false, string error.
	 */
	String flowerOrEgg(Connection c, Frame f) throws IOException {
		f.readLong();
		long target = f.readLong();
		boolean flower = f.readBoolean();
		f.readBoolean();
		Reply r = new Reply(Reply.GAME, 8045);
		Player p;
		synchronized (this) {
			p = players.get(target);
		}
		String error = c.role == null ? "请先进入游戏" : p == null ? "该玩家不存在"
				: target == c.role.id ? (flower ? "不能给自己送鲜花" : "不能向自己扔鸡蛋") : null;
		if (error != null) {
			c.send(r.writeBoolean(false).writeString(error));
			return (flower ? "flower" : "egg") + " to " + target + " -> refused, " + error;
		}
		synchronized (this) {
			if (flower) {
				p.flowers++;
			} else {
				p.eggs++;
			}
		}
		String text = flower ? "你向" + p.name + "送了一朵鲜花" : "你向" + p.name + "扔了一个鸡蛋";
		c.send(r.writeBoolean(true).writeString(text).writeBoolean(false).writeInt(p.flowers).writeInt(p.eggs)
				.writeInt((int) p.value(5)).writeBoolean(false).writeByte(9));
		return (flower ? "flower" : "egg") + " to " + p.name + " -> flowers " + p.flowers + " eggs " + p.eggs;
	}

	/** (4,8305) no body. Reply: u8 count, count x (u8 index, string title, int version), string rules. */
	String wars(Connection c, Frame f) throws IOException {
		Reply r = new Reply(Reply.GAME, 8305).writeByte(WARS.length);
		for (Object[] w : WARS) {
			r.writeByte((Integer) w[0]).writeString((String) w[1]).writeInt(0);
		}
		c.send(r.writeString("战力榜按战力排名，人气榜按人气排名，每小时更新。"));
		return "war rankings -> (4,8305) " + WARS.length;
	}

	/**
	 * (4,8306) u8 index, int version. Reply: (long id, int place, string name, string text, int
	 * level, int flowers)*, long -1, int version, string left footer, string right footer.
	 */
	String war(Connection c, Frame f) throws IOException {
		byte index = f.readByte();
		f.readInt();
		int type = index == 0 ? 4 : 5;
		if (c.role != null) {
			player(c.role);
		}
		Reply r = new Reply(Reply.GAME, 8306);
		List<Player> list = ranked(type);
		String mine = "未上榜";
		for (int i = 0; i < list.size(); i++) {
			Player p = list.get(i);
			r.writeLong(p.id).writeInt(i + 1).writeString(p.name).writeString((type == 4 ? "战力 " : "人气 ") + p.value(type))
					.writeInt(p.level).writeInt(p.flowers);
			if (c.role != null && p.id == c.role.id) {
				mine = "我的排名: " + (i + 1);
			}
		}
		c.send(r.writeLong(-1).writeInt(1).writeString(mine).writeString(""));
		return "war ranking " + index + " -> (4,8306) " + list.size() + " player(s)";
	}

	private synchronized SignIn signIn(Role role) {
		SignIn s = signIns.computeIfAbsent(role.id, k -> new SignIn());
		LocalDate today = LocalDate.now();
		// A day missed, or all five done before today, starts the row again.
		if (s.signed != null && (s.signed.plusDays(1).isBefore(today) || (s.streak >= 5 && !s.signed.equals(today)))) {
			s.streak = 0;
		}
		return s;
	}

	/**
	 * On entering the world, after the client's own world messages: (4,7807) u8 gender, u8 skin,
	 * short mana, bool can sign today, short head, short race (the next stamina's cost and amount);
	 * (4,7820) bool open the sign-in, bool show 106, bool VIP box to take, u8 VIP level, u8, u8 race, short head.
	 */
	String afterEnter(Connection c) throws IOException {
		if (c.role != null) {
			c.send(dailyList(progress(c.role)));
		}
		return signInFlags(c) + giftInfo(c, new Reply(Reply.GAME, 8851)) + ", 6026 daily list";
	}

	/**
	 * The next online gift, its time counted from now: bool there is one[, string name, long
	 * millis to wait, string text]; (4,8851) on entering the world, and the tail of 8852.
	 */
	private String giftInfo(Connection c, Reply r) throws IOException {
		if (c.role == null) {
			return "";
		}
		Gift g;
		synchronized (this) {
			g = gifts.computeIfAbsent(c.role.id, k -> new Gift());
			if (g.next < GIFTS.length) {
				g.due = System.currentTimeMillis() + 1000L * (Integer) GIFTS[g.next][1];
			}
		}
		if (g.next >= GIFTS.length) {
			r.writeBoolean(false);
		} else {
			Object[] gift = GIFTS[g.next];
			r.writeBoolean(true).writeString((String) gift[0]).writeLong(1000L * (Integer) gift[1]).writeString((String) gift[3]);
		}
		if (r.id == 8852) {
			r.writeByte(0);
		}
		c.send(r);
		return ", " + r.id + " gift " + (g.next < GIFTS.length ? GIFTS[g.next][0] : "none");
	}

	/**
	 * (4,8852) long player: takes the online gift. Reply: bool true, string "" (taken), the next
	 * gift as in 8851, then the bag changes as onResponse8051 reads them (u8 0); or bool true,
	 * string why not yet, long millis left; or bool false, string.
	 */
	String giftTake(Connection c, Frame f) throws IOException {
		f.readLong();
		Reply r = new Reply(Reply.GAME, 8852);
		if (c.role == null) {
			return "gift outside the world -> no reply";
		}
		Gift g;
		synchronized (this) {
			g = gifts.computeIfAbsent(c.role.id, k -> new Gift());
		}
		long left = g.due - System.currentTimeMillis();
		if (g.next >= GIFTS.length) {
			c.send(r.writeBoolean(false).writeString("没有礼包可以领取！"));
			return "gift -> refused, none left";
		}
		if (left > 0) {
			c.send(r.writeBoolean(true).writeString("还未到领取时间").writeLong(left));
			return "gift -> not yet, " + left + " ms";
		}
		String name = (String) GIFTS[g.next][0];
		synchronized (this) {
			c.role.silver += (Integer) GIFTS[g.next][2];
			g.next++;
		}
		r.writeBoolean(true).writeString("");
		return "gift " + name + " -> taken, silver " + c.role.silver + giftInfo(c, r);
	}

	private String signInFlags(Connection c) throws IOException {
		if (c.role == null) {
			return "";
		}
		SignIn s = signIn(c.role);
		LocalDate today = LocalDate.now();
		boolean canSign = !today.equals(s.signed);
		boolean box = !today.equals(s.vipBox);
		c.send(new Reply(Reply.GAME, 7807).writeByte(c.role.gender()).writeByte(0).writeShort(c.role.mana())
				.writeBoolean(canSign).writeShort(WorldHandlers.staminaCost(c.role)).writeShort(WorldHandlers.STAMINA_AMOUNT));
		c.send(new Reply(Reply.GAME, 7820).writeBoolean(false).writeBoolean(false).writeBoolean(box)
				.writeByte(VIP_TRIAL).writeByte(0).writeByte(WorldHandlers.STAMINA_AMOUNT).writeShort(WorldHandlers.staminaCost(c.role)));
		return ", 7807 sign " + canSign + ", 7820 box " + box;
	}

	/**
	 * (4,7813) no body. Reply: u8 0, u8 days signed in a row, u8 VIP level, u8 5, 5 x (u8
	 * stamina, u8 coupons, int silver).
	 */
	String signInList(Connection c, Frame f) throws IOException {
		if (c.role == null) {
			return "sign-in outside the world -> no reply";
		}
		SignIn s = signIn(c.role);
		Reply r = new Reply(Reply.GAME, 7813).writeByte(0).writeByte(s.streak).writeByte(VIP_TRIAL)
				.writeByte(SIGN_REWARDS.length);
		for (int[] d : SIGN_REWARDS) {
			r.writeByte(d[0]).writeByte(d[1]).writeInt(d[2]);
		}
		c.send(r);
		return "sign-in -> (4,7813) day " + s.streak;
	}

	/**
	 * (4,7812) u8 what: 1 signs today (the day's reward goes to the role), 0 takes the VIP box
	 * (gold), 2 the other reward. Reply: u8 0, u8 what; or u8 1, string why not.
	 */
	String signInTake(Connection c, Frame f) throws IOException {
		byte what = f.readByte();
		if (c.role == null) {
			return "sign-in " + what + " outside the world -> no reply";
		}
		SignIn s = signIn(c.role);
		LocalDate today = LocalDate.now();
		Reply r = new Reply(Reply.GAME, 7812);
		String result;
		synchronized (this) {
			if (what == 1 && today.equals(s.signed)) {
				result = "今天已经签过到了，明天再来吧";
			} else if (what == 0 && today.equals(s.vipBox)) {
				result = "今日VIP宝箱已领取";
			} else if (what == 1) {
				int[] d = SIGN_REWARDS[Math.min(s.streak, SIGN_REWARDS.length - 1)];
				s.streak++;
				s.signed = today;
				c.role.stamina += d[0];
				c.role.coupons += d[1];
				c.role.silver += d[2];
				result = null;
			} else if (what == 0) {
				s.vipBox = today;
				c.role.gold += VIP_BOX_GOLD;
				result = null;
			} else {
				result = null;
			}
		}
		if (result != null) {
			c.send(r.writeByte(1).writeString(result));
			return "sign-in " + what + " -> refused, " + result;
		}
		c.send(r.writeByte(0).writeByte(what));
		c.send(WorldEntry.money(c.role));
		return "sign-in " + what + " -> ok, day " + s.streak + ", silver " + c.role.silver + ", gold " + c.role.gold;
	}

	private synchronized Activity activity(Role role) {
		Activity a = activities.get(role.id);
		if (a == null || !a.day.equals(LocalDate.now())) {
			a = new Activity();
			activities.put(role.id, a);
		}
		return a;
	}

	/** A daily task is done: signing in by the sign-in, the others by handing them in. */
	private boolean done(Role role, Object[] task) {
		if ((Integer) task[4] == 101) {
			SignIn s = signIn(role);
			return LocalDate.now().equals(s.signed);
		}
		return activity(role).handedIn.contains(task[0]);
	}

	private int points(Role role) {
		int n = 0;
		for (Object[] t : DAILY) {
			if (done(role, t)) {
				n += (Integer) t[2];
			}
		}
		return n;
	}

	/**
	 * (4,7823) bool with the boxes' rewards. Reply: u8 0, short points, u8 4, 4 x (u8 state 1 to
	 * take, 2 not reached, 3 taken[, with rewards: short points, int coins, u8 stamina, string]).
	 */
	String activityPoints(Connection c, Frame f) throws IOException {
		boolean details = f.readBoolean();
		if (c.role == null) {
			return "activity outside the world -> no reply";
		}
		int points = points(c.role);
		Activity a = activity(c.role);
		Reply r = new Reply(Reply.GAME, 7823).writeByte(0).writeShort(points).writeByte(THRESHOLDS.length);
		for (int i = 0; i < THRESHOLDS.length; i++) {
			r.writeByte(a.boxes[i] ? 3 : points >= THRESHOLDS[i] ? 1 : 2);
			if (details) {
				Object[] b = BOXES[i];
				r.writeShort(THRESHOLDS[i]).writeInt((Integer) b[0]).writeByte((Integer) b[1]).writeString((String) b[2]);
			}
		}
		c.send(r);
		return "activity -> (4,7823) " + points + " point(s)";
	}

	/** (4,7824) short box points: takes the box. Reply: u8 0; or u8 1, string why not. */
	String activityBox(Connection c, Frame f) throws IOException {
		short box = f.readShort();
		if (c.role == null) {
			return "activity box outside the world -> no reply";
		}
		Activity a = activity(c.role);
		int i = 0;
		while (i < THRESHOLDS.length && THRESHOLDS[i] != box) {
			i++;
		}
		Reply r = new Reply(Reply.GAME, 7824);
		String error = i == THRESHOLDS.length ? "没有这个宝箱" : a.boxes[i] ? "宝箱已经领取过了"
				: points(c.role) < box ? "活跃值不足" : null;
		if (error != null) {
			c.send(r.writeByte(1).writeString(error));
			return "activity box " + box + " -> refused, " + error;
		}
		synchronized (this) {
			a.boxes[i] = true;
			c.role.silver += (Integer) BOXES[i][0];
			c.role.stamina += (Integer) BOXES[i][1];
		}
		c.send(r.writeByte(0));
		return "activity box " + box + " -> taken, silver " + c.role.silver;
	}

	/**
	 * (4,8300) bool whole rows. Reply: bool true, bool whole, int count, count x ([whole: string
	 * text, string points, u8 order, int action, string script], int id, bool show count, int
	 * count, string button, bool can act), int 0.
	 */
	String dailyGuide(Connection c, Frame f) throws IOException {
		boolean whole = f.readBoolean();
		if (c.role == null) {
			return "daily guide outside the world -> no reply";
		}
		Reply r = new Reply(Reply.GAME, 8300).writeBoolean(true).writeBoolean(whole).writeInt(DAILY.length);
		for (Object[] t : DAILY) {
			if (whole) {
				r.writeString((String) t[1]).writeString(String.valueOf(t[2])).writeByte((Integer) t[3])
						.writeInt((Integer) t[4]).writeString((String) t[5]);
			}
			boolean done = done(c.role, t);
			r.writeInt((Integer) t[0]).writeBoolean(false).writeInt(0)
					.writeString(done ? "已完成" : ((String) t[5]).isEmpty() ? "前往" : "提交").writeBoolean(!done);
		}
		c.send(r.writeInt(0));
		return "daily guide -> (4,8300) " + DAILY.length + " task(s)" + (whole ? ", whole" : "");
	}

	/** (4,8304) int action, string script: hands a daily task in. Reply: bool true; or bool false, string. */
	String dailySubmit(Connection c, Frame f) throws IOException {
		f.readInt();
		String script = f.readString();
		if (c.role == null) {
			return "daily submit outside the world -> no reply";
		}
		Object[] task = null;
		for (Object[] t : DAILY) {
			if (!script.isEmpty() && script.equals(t[5])) {
				task = t;
			}
		}
		Reply r = new Reply(Reply.GAME, 8304);
		String error = task == null ? "没有这个任务" : done(c.role, task) ? "今日任务已完成" : null;
		if (error != null) {
			c.send(r.writeBoolean(false).writeString(error));
			return "daily submit '" + script + "' -> refused, " + error;
		}
		synchronized (this) {
			activity(c.role).handedIn.add((Integer) task[0]);
		}
		c.send(r.writeBoolean(true));
		return "daily submit '" + script + "' -> ok, " + points(c.role) + " point(s)";
	}

	private static Object[] material(int repo) {
		for (Object[] m : MATERIALS) {
			if ((Integer) m[0] == repo) {
				return m;
			}
		}
		return null;
	}

	private static int recipe(int repo) {
		for (int i = 0; i < RECIPES.length; i++) {
			if (RECIPES[i][1] == repo) {
				return i;
			}
		}
		return -1;
	}

	private static int owned(Role role, String name) {
		int n = 0;
		for (Item item : role.items) {
			if (name.equals(item.nickname)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * (4,8012) long player, compact int tier. Reply: bool true, int count, count x (int repo
	 * id, string name, u8 colour rank, u8 grade, short level, long silver, int icon); or bool
	 * false, string.
	 */
	String craftTier(Connection c, Frame f) throws IOException {
		f.readLong();
		int tier = 0;
		for (int shift = 0;; shift += 7) {
			byte b = f.readByte();
			tier |= (b & 0x7f) << shift;
			if ((b & 0x80) == 0) {
				break;
			}
		}
		Reply r = new Reply(Reply.GAME, 8012);
		List<Integer> list = new ArrayList<>();
		for (int i = 0; i < RECIPES.length; i++) {
			if (RECIPES[i][0] == tier) {
				list.add(i);
			}
		}
		r.writeBoolean(true).writeInt(list.size());
		for (int i : list) {
			int[] k = RECIPES[i];
			r.writeInt(k[1]).writeString(RECIPE_NAMES[i]).writeByte(k[2]).writeByte(k[3]).writeShort(k[4])
					.writeLong(k[5]).writeInt(k[6]);
		}
		c.send(r);
		return "craft tier " + tier + " -> (4,8012) " + list.size() + " thing(s)";
	}

	/**
	 * (4,8041) long player, int repo id. Reply: bool true, int 1, int count, u8 materials,
	 * materials x (int repo id, int needed, int owned, int icon), u8 grade; or bool false, string.
	 */
	String craftMaterials(Connection c, Frame f) throws IOException {
		f.readLong();
		int repo = f.readInt();
		int i = recipe(repo);
		Reply r = new Reply(Reply.GAME, 8041);
		if (i < 0 || c.role == null) {
			c.send(r.writeBoolean(false).writeString("无法打造该装备"));
			return "craft materials " + repo + " -> refused";
		}
		int[] k = RECIPES[i];
		int n = (k.length - 7) / 2;
		r.writeBoolean(true).writeInt(1).writeInt(1).writeByte(n);
		StringBuilder log = new StringBuilder();
		for (int j = 0; j < n; j++) {
			Object[] m = material(k[7 + 2 * j]);
			int owned = owned(c.role, (String) m[1]);
			r.writeInt((Integer) m[0]).writeInt(k[8 + 2 * j]).writeInt(owned).writeInt((Integer) m[2]);
			log.append(' ').append(m[1]).append(' ').append(owned).append('/').append(k[8 + 2 * j]);
		}
		c.send(r.writeByte(k[3]));
		return "craft materials " + RECIPE_NAMES[i] + " -> (4,8041)" + log;
	}

	/**
	 * (4,8013) long player, int repo id, int count: takes the materials and the silver and adds the
	 * thing. Reply: bool true, then the bag changes as the client's onResponse8051 reads them (u8
	 * 0: none told here; the client asks for the materials anew); or bool false, string.
	 */
	String craft(Connection c, Frame f) throws IOException {
		f.readLong();
		int repo = f.readInt();
		f.readInt();
		int i = recipe(repo);
		Reply r = new Reply(Reply.GAME, 8013);
		String error = null;
		synchronized (this) {
			int[] k = i < 0 ? null : RECIPES[i];
			if (k == null || c.role == null) {
				error = "无法打造该装备";
			} else if (c.role.silver < k[5]) {
				error = "银币不足";
			} else {
				for (int j = 7; j < k.length && error == null; j += 2) {
					if (owned(c.role, (String) material(k[j])[1]) < k[j + 1]) {
						error = "材料不足";
					}
				}
			}
			if (error == null) {
				for (int j = 7; j < k.length; j += 2) {
					String name = (String) material(k[j])[1];
					for (int left = k[j + 1]; left > 0; left--) {
						for (int x = 0; x < c.role.items.size(); x++) {
							if (name.equals(c.role.items.get(x).nickname)) {
								c.role.items.remove(x);
								break;
							}
						}
					}
				}
				c.role.silver -= k[5];
				c.role.items.add(new Item(MATERIAL_TAB, RECIPE_NAMES[i]));
			}
		}
		if (error != null) {
			c.send(r.writeBoolean(false).writeString(error));
			return "craft " + repo + " -> refused, " + error;
		}
		c.send(r.writeBoolean(true).writeByte(0));
		return "craft " + RECIPE_NAMES[i] + " -> ok, silver " + c.role.silver + ", " + c.role.items.size() + " item(s)";
	}
}
