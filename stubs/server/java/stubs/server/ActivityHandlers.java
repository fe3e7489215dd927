/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * The quest window and the activity screens: the quest tabs (12000), the goal list with its
 * rewards and their collection (12001, 12002, 12005), the guide groups (12003) and the accepted
 * and available tasks (6012, 6014, 6005). Each role's progress lives here, keyed by role id; a
 * collected reward goes into the role's silver, gold or items. Each reply is written in the read
 * order of the client's reader for it (QuestScreen, TaskPanel).
 */
package stubs.server;

import java.io.IOException;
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
		boolean done;
		boolean collected;

		Goal(int id, String title, String text, boolean done, int silver, int gold) {
			this.id = (short) id;
			this.title = title;
			this.text = text;
			this.done = done;
			this.silver = silver;
			this.gold = gold;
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
			goals.add(new Goal(1, "初入江湖", "进入游戏世界", true, 1000, 0));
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

	/** The quest window's tabs: 228 goals (12001), 206 tasks (6012), 232 guide (12003). */
	private static final Object[][] TABS = { { "目标", 228 }, { "任务", 206 }, { "指引", 232 } };

	/**
	 * The guide tab's groups: name, then goals of (title, action id, icon, button label, text,
	 * toast when the action is closed).
	 */
	private static final Object[][][] GUIDE = {
			{ { "每日必做" }, { "每日签到", 101, 0, "前往", "每天签到领取奖励", "签到还没开放" },
					{ "排行榜", 205, 0, "前往", "看看谁是第一", "排行榜还没开放" } },
			{ { "变强" }, { "装备打造", 500, 0, "前往", "用材料打造装备", "打造还没开放" } } };

	private final Map<Long, Progress> progress = new HashMap<>();

	ActivityHandlers(State state) {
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
		r.writeInt((g.silver > 0 ? 1 : 0) + (g.gold > 0 ? 1 : 0));
		if (g.silver > 0) {
			r.writeInt(0).writeString("银两x" + g.silver).writeInt(0).writeString("银两").writeString(g.silver + "银两");
		}
		if (g.gold > 0) {
			r.writeInt(0).writeString("元宝x" + g.gold).writeInt(0).writeString("元宝").writeString(g.gold + "元宝");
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
	 * (4,6014) int task id, bool: takes an available task. Reply: the task lists (4,6012), which
	 * also lower the client's waiting layer.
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
		return "accept task " + id + " -> " + result + ", (4,6012)";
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
		return "hand in task " + id + " -> " + result + ", (4,6012)";
	}
}
