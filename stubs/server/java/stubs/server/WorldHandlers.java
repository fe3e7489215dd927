/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * The world's answers: the NPCs of a scene with their quests (the creature sections of 1800 that
 * SceneObjectManager reads), accepting (6001), going to (6014, 6004) and submitting (6002) a
 * quest, an NPC's service (1808), the fairyland task (6019, 6020, 1868, 1842, 6022, 7001), the
 * world map (1820), the ring task (6017, 6008, 6016, 6018), buying stamina (7814), the features
 * that handing in a quest unlocks (7817, 7819) and the reward that comes with them (7002, 7003),
 * the other players of a scene (1801) and the speech bubbles of a stage's monsters (1846).
 * Each reply has the layout that the client's reader for its id reads (MainHandler,
 * SceneObjectManager, TitleComponent, TaskChain). The NPCs stand in the scene maps of
 * stubs/resdata/maps.txt under the same ids; a role's quest stages live in Role.quests.
 */
package stubs.server;

import java.io.IOException;
import java.time.LocalDate;

final class WorldHandlers {

	/**
	 * An NPC of a room: key id in the map, name, portrait sprite, the actions its entries run: a
	 * service of the server (REST) or a screen of the client (FAIRY_TASK, RING_TASK).
	 */
	private static final class Npc {
		final int room, id, portrait;
		final int[] services;
		final String name;

		Npc(int room, int id, String name, int portrait, int... services) {
			this.room = room;
			this.id = id;
			this.name = name;
			this.portrait = portrait;
			this.services = services;
		}
	}

	/** A quest: id, the NPC that gives it and the one that takes it back, its texts, its silver. */
	private static final class Quest {
		final int id, giver, taker, silver;
		final String title;
		final String[] talk;
		final String goal;

		Quest(int id, int giver, int taker, String title, String goal, int silver, String... talk) {
			this.id = id;
			this.giver = giver;
			this.taker = taker;
			this.title = title;
			this.goal = goal;
			this.silver = silver;
			this.talk = talk;
		}
	}

	/** Stages of a quest in Role.quests: offered (absent), accepted, done. */
	static final int ACCEPTED = 1, DONE = 2;

	/**
	 * The NPC service (a feature id that Features opens, no screen of its own): the client asks for
	 * it with 1808, the server answers with its notice (1807) and the notice's button asks for
	 * REST_TAKEN.
	 */
	static final int REST = 801, REST_TAKEN = 802, REST_STAMINA = 20;

	/**
	 * The eternal fairyland's task (永恒幻境, the client's action 510, TaskDialog): its room, the
	 * silver that a second accept of the day costs and that handing it in pays. Its state is
	 * Role.fairy: 1 to accept, 0 accepted (马上去做 opens the fairyland), 2 done there (提交).
	 */
	/** The timed notice (106) while a fairyland task is under way; handing it in removes it (108). */
	static final int FAIRY_NOTICE = 1, FAIRY_NOTICE_TIMES = 3, FAIRY_NOTICE_SECONDS = 20;

	/**
	 * (4,106) the timed notices, which the client's EffectManager shows FAIRY_NOTICE_TIMES times,
	 * every FAIRY_NOTICE_SECONDS, as a system line and banner: int count, count x (int id, string
	 * text, int times, int seconds, int channel, 1 the system's).
	 */
	private static Reply fairyNotice() {
		return new Reply(Reply.GAME, 106).writeInt(1).writeInt(FAIRY_NOTICE).writeString("永恒幻境任务进行中：进入幻境，再回铁匠那里提交。")
				.writeInt(FAIRY_NOTICE_TIMES).writeInt(FAIRY_NOTICE_SECONDS).writeInt(1);
	}

	static final int RING_TASK = 506, FAIRY_TASK = 510, FAIRY_ROOM = 3, FAIRY_FEE = 1000, FAIRY_SILVER = 3000, FAIRY_LINE = 10;

	private static final Npc[] NPCS = { new Npc(1, 1, "村长", 5091, REST),
			new Npc(1, 2, "铁匠", 4176, FAIRY_TASK, RING_TASK, BattleHandlers.TRIALS) };

	private static final Quest[] QUESTS = {
			new Quest(101, 1, 2, "村长的委托", "去找铁匠，把村长的信交给他。", 1000, "年轻人，你终于来了。", "村里的铁匠在等一封信。"),
			new Quest(102, 1, 1, "初试身手", "在村里走一走，再回来找我。", 500, "先熟悉一下新手村吧。"),
	};

	private final State state;

	WorldHandlers(State state) {
		this.state = state;
	}

	/** The map a room shows: rooms 1 to 3, the legion war field and the dungeon have maps of their own (maps.txt), others show map 1. */
	static int mapOf(int room) {
		return room == 2 || room == FAIRY_ROOM || room == LegionHandlers.WAR_FIELD ? room : DungeonHandlers.isDungeon(room) ? DungeonHandlers.MAP : 1;
	}

	/**
	 * The two creature sections of the scene (1800). Titles (SceneObjectManager.applyUpdates): u8
	 * count, count x (int npcId, TitleComponent.readProfile: int titleId, int icon, string name,
	 * string guild, u8 rank, u8 badges, badges x (u8 flag 1: the server's, int action, string))).
	 * Then the quests, as updates() writes them.
	 */
	static void sceneNpcs(Role role, Reply r) {
		int n = 0;
		for (Npc npc : NPCS) {
			n += npc.room == role.room ? 1 : 0;
		}
		r.writeByte(n);
		for (Npc npc : NPCS) {
			if (npc.room == role.room) {
				r.writeInt(npc.id).writeInt(npc.portrait).writeInt(0).writeString(npc.name).writeString("")
						.writeByte(0).writeByte(npc.services.length);
				for (int s : npc.services) {
					r.writeByte(s == REST || s == BattleHandlers.TRIALS ? 1 : 0).writeInt(s)
							.writeString(s == REST ? "恢复体力" : s == BattleHandlers.TRIALS ? "诸神之战" : s == FAIRY_TASK ? "永恒幻境" : "环任务");
				}
			}
		}
		updates(role, r);
	}

	/**
	 * The quests of the room's NPCs (SceneObjectManager.applyDataUpdate): u8 count, count x (int
	 * npcId, u8 head icon (-1 none, 0 a quest to take, 1 one to hand in), u8 quests, each u8 code,
	 * int questId, int index, then for code 2 (TaskChain.loadFrom) string title, int lines, lines x
	 * (u8, int portrait, string text), string last text, u8 state (0 go, 1 accept, 2 submit); code 3
	 * drops the quest from the NPC).
	 */
	static void updates(Role role, Reply r) {
		int n = 0;
		for (Npc npc : NPCS) {
			n += npc.room == role.room ? 1 : 0;
		}
		r.writeByte(n);
		for (Npc npc : NPCS) {
			if (npc.room != role.room) {
				continue;
			}
			int icon = -1;
			for (Quest q : QUESTS) {
				int s = chainState(role, q, npc);
				icon = s == 2 ? 1 : s == 1 && icon < 0 ? 0 : icon;
			}
			r.writeInt(npc.id).writeByte(icon).writeByte(QUESTS.length);
			for (Quest q : QUESTS) {
				int s = chainState(role, q, npc);
				if (s < 0) {
					r.writeByte(3).writeInt(q.id).writeInt(0);
					continue;
				}
				r.writeByte(2).writeInt(q.id).writeInt(0).writeString(q.title).writeInt(q.talk.length);
				for (String line : q.talk) {
					r.writeByte(0).writeInt(npc.portrait).writeString(line);
				}
				r.writeString(s == 2 ? "事情办好了？辛苦了！" : q.goal).writeByte(s);
			}
		}
	}

	/** What the NPC offers for the quest: 1 accept, 0 go (accepted, handed in elsewhere), 2 submit, -1 none. */
	private static int chainState(Role role, Quest q, Npc npc) {
		Integer stage = role.quests.get(q.id);
		if (stage == null) {
			return q.giver == npc.id ? 1 : -1;
		}
		if (stage == ACCEPTED) {
			return q.taker == npc.id ? 2 : q.giver == npc.id ? 0 : -1;
		}
		return -1;
	}

	private static Quest quest(int id) {
		for (Quest q : QUESTS) {
			if (q.id == id) {
				return q;
			}
		}
		return null;
	}

	private static Npc npc(int id) {
		for (Npc n : NPCS) {
			if (n.id == id) {
				return n;
			}
		}
		return null;
	}

	/**
	 * The features that handing in a quest unlocks: quest id, feature id (a child of the function
	 * menu, Features), what the quest's giver says of it.
	 */
	private static final Object[][] UNLOCKS = { { 101, 206, "你帮了村子大忙。打开功能列表，就能查看你接下的任务。" },
			{ 102, 202, "你已经熟悉新手村了。功能列表里多了活跃度，每天做事都能领奖励。" } };

	/** The function menu (功能列表), shown once one of its features is unlocked. */
	static final int MENU = 123;

	/** The placeholder picture the client shows when a feature opens (stubs/resdata/sprites.txt). */
	static final int UNLOCK_PICTURE = 6203;

	/** Whether the role has a feature: the ones of UNLOCKS once their quest is handed in, the menu with any of them. */
	static boolean unlocked(Role role, int feature) {
		if (feature == GIFT) {
			return !role.giftTaken && unlocked(role, (Integer) UNLOCKS[0][1]);
		}
		boolean any = false;
		for (Object[] u : UNLOCKS) {
			boolean done = role.quests.get((Integer) u[0]) != null && role.quests.get((Integer) u[0]) == DONE;
			if ((Integer) u[1] == feature) {
				return done;
			}
			any |= done;
		}
		return feature != MENU || any;
	}

	/** The guide's callout: 村长's portrait (a sprite) and his words. */
	static final int GUIDE_PORTRAIT = 5091;
	static final String GUIDE_WORDS = "村长：新功能都在功能列表里。";

	/**
	 * (4,7819) the guide of the function menu, sent when its first feature opens
	 * (GuideManager.addTaskFromStream): short featureId, string the icon's tip, bool lock the HUD
	 * until the icon is tapped; the callout (TipPanel.showFromMessage: int sprite, u8 arrow, u8
	 * corner (3: bottom left), string; sprite 0 none), shown with the icon's tip; then the steps
	 * that opening the feature shows (SystemEventView.loadEvents): short id, u8 count, each (GuideStep.read) u8 step, int bubble x,
	 * int bubble y, int focus left, top, right, bottom, u8 arrow, u8 forced, u8 coordinates (3:
	 * the screen's), u8 0, u8 draggable 0, int picture 0, string text. The step points at the
	 * menu's first entry.
	 */
	private static Reply menuGuide() {
		return new Reply(Reply.GAME, 7819).writeShort(MENU).writeString("新功能开放了，点我！").writeBoolean(false)
				.writeInt(GUIDE_PORTRAIT).writeByte(0).writeByte(3).writeString(GUIDE_WORDS).writeShort(MENU).writeByte(1).writeByte(1)
				.writeInt(415).writeInt(233).writeInt(338).writeInt(197).writeInt(410).writeInt(269).writeByte(0)
				.writeByte(0).writeByte(3).writeByte(0).writeByte(0).writeInt(0).writeString("点这里，查看你接下的任务");
	}

	/**
	 * The reward that comes with the function menu: a feature (GIFT) that the server gives out
	 * itself: its icon sends its slot (the client's 7002) instead of opening a screen.
	 */
	static final int GIFT = 111, GIFT_SLOT = 1, GIFT_STAMINA = 20;

	/**
	 * (4,7002) the reward's icon (FeatureHandler.onToggleFeature): short featureId, int slot, bool
	 * hidden by the client once tapped (false: the server hides it, 7003), bool highlighted.
	 */
	private static Reply giftSlot() {
		return new Reply(Reply.GAME, 7002).writeShort(GIFT).writeInt(GIFT_SLOT).writeBoolean(false).writeBoolean(true);
	}

	/**
	 * (4,7002) take a feature's reward: int slot (FeatureEntry.closeFeature). Answer: the stamina
	 * (1603, which ends the client's wait), the server's text (7811, a toast) and, once taken, the
	 * icon hidden (7003: short featureId).
	 */
	String takeGift(Connection c, Frame f) throws IOException {
		int slot = f.readInt();
		Role role = c.role;
		if (role == null) {
			return "reward " + slot + " before entering -> nothing";
		}
		boolean ok;
		synchronized (state) {
			ok = slot == GIFT_SLOT && unlocked(role, GIFT);
			if (ok) {
				role.giftTaken = true;
				role.stamina += GIFT_STAMINA;
				state.save();
			}
		}
		c.send(new Reply(Reply.GAME, 1603).writeInt(role.stamina));
		c.send(new Reply(Reply.GAME, 7811).writeString(ok ? "领取奖励：体力+" + GIFT_STAMINA : "这份奖励已经领过了"));
		if (ok) {
			c.send(new Reply(Reply.GAME, 7003).writeShort(GIFT));
		}
		return "reward " + slot + " -> " + (ok ? "taken, stamina " + role.stamina + ", (4,7003)" : "refused");
	}

	/**
	 * (4,7817) a feature opens (GuideManager.updateTask, FeatureEntry.openEvent): short featureId,
	 * the dialogue (DialoguePanel: short speakers, each u8 side, int portrait, string name, string
	 * text, u8 followers), int picture, int font. The client plays the dialogue, then the picture,
	 * and adds the icon (here the function menu's).
	 */
	private static Reply unlock(Npc npc, Object[] u) {
		return new Reply(Reply.GAME, 7817).writeShort((Integer) u[1]).writeShort(1).writeByte(1).writeInt(npc.portrait)
				.writeString(npc.name).writeString((String) u[2]).writeByte(0).writeInt(UNLOCK_PICTURE).writeInt(0);
	}

	/** (4,6001) accept a quest: int questId. Reply (4,6001): u8 0 and updates(); or u8 1, string. */
	String accept(Connection c, Frame f) throws IOException {
		int id = f.readInt();
		Quest q = quest(id);
		Reply r = new Reply(Reply.GAME, 6001);
		if (c.role == null || q == null || c.role.quests.containsKey(id)) {
			c.send(r.writeByte(1).writeString("无法接受该任务"));
			return "accept quest " + id + " -> refused";
		}
		synchronized (state) {
			c.role.quests.put(id, ACCEPTED);
		}
		r.writeByte(0);
		updates(c.role, r);
		c.send(r);
		return "accept quest " + id + " '" + q.title + "' -> (4,6001)";
	}

	/**
	 * (4,6002) hand in a quest: int questId. Reply (4,6002): u8 0 and updates(), the silver added
	 * to the role; or u8 1, string.
	 */
	String submit(Connection c, Frame f) throws IOException {
		int id = f.readInt();
		Quest q = quest(id);
		Reply r = new Reply(Reply.GAME, 6002);
		Integer stage = c.role == null ? null : c.role.quests.get(id);
		if (q == null || stage == null || stage != ACCEPTED) {
			c.send(r.writeByte(1).writeString("任务尚未完成"));
			return "submit quest " + id + " -> refused";
		}
		synchronized (state) {
			c.role.quests.put(id, DONE);
			c.role.silver += q.silver;
		}
		r.writeByte(0);
		updates(c.role, r);
		c.send(r);
		String unlock = "";
		for (Object[] u : UNLOCKS) {
			if ((Integer) u[0] == id) {
				c.send(unlock(npc(q.giver), u));
				unlock = ", (4,7817) feature " + u[1] + " unlocked";
				if (u == UNLOCKS[0]) {
					c.send(menuGuide());
					c.send(giftSlot());
					unlock += ", (4,7819) the menu's guide, (4,7002) its reward";
				}
			}
		}
		return "submit quest " + id + " '" + q.title + "' -> (4,6002), silver +" + q.silver + unlock;
	}

	/**
	 * (4,6014) go to a quest's NPC (马上去做, or the route box with a target): int questId, bool. And
	 * (4,6004), the route box without a target, no body: the first open quest. Replies: the route
	 * box's target (4,6025): int questId, string name, bool shown; then the route (4,1805) that
	 * AutoPathWalker walks: int line, string target, u8 2 and long npcId (walk to the NPC and open
	 * it), u8 -1; with nothing to go to only u8 -1, which ends the wait.
	 */
	String follow(Connection c, Frame f) throws IOException {
		int id = f.remaining() >= 4 ? f.readInt() : 0;
		Quest q = quest(id);
		if (q == null && c.role != null) {
			for (Quest open : QUESTS) {
				Integer stage = c.role.quests.get(open.id);
				if (q == null && (stage == null || stage == ACCEPTED)) {
					q = open;
				}
			}
		}
		Integer stage = q == null || c.role == null ? null : c.role.quests.get(q.id);
		Npc npc = q == null || (stage != null && stage == DONE) ? null : npc(stage == null ? q.giver : q.taker);
		Reply route = new Reply(Reply.GAME, 1805).writeInt(0);
		if (npc == null || npc.room != c.role.room) {
			c.send(route.writeString("").writeByte(-1));
			return "go to quest " + id + " -> (4,1805) nowhere";
		}
		c.send(new Reply(Reply.GAME, 6025).writeInt(q.id).writeString(q.title + "：" + npc.name).writeBoolean(true));
		c.send(route.writeString(npc.name).writeByte(2).writeLong(npc.id).writeByte(-1));
		return "go to quest " + q.id + " -> (4,6025), (4,1805) to " + npc.name;
	}

	/**
	 * (4,1808) an NPC service or a notice's button: short action, string. Reply (4,1807), the notice
	 * (ServerSession): u8 0, string title, string text, u8 buttons (0 none; 2: twice string label,
	 * short action, string), which the client shows as its dialog; resting also sends the stamina (1603).
	 */
	String service(Connection c, Frame f) throws IOException {
		int action = f.readShort();
		f.readString();
		Reply r = new Reply(Reply.GAME, 1807).writeByte(0).writeString("村长");
		if (c.role != null && action == BattleHandlers.TRIALS) {
			BattleHandlers.trialsOpen(c);
			return "service " + action + " -> (4,10500) trials";
		}
		if (c.role == null || (action != REST && action != REST_TAKEN)) {
			c.send(r.writeString("没有这项服务。").writeByte(0));
			return "service " + action + " -> (4,1807) none";
		}
		if (action == REST) {
			c.send(r.writeString("体力现在是" + c.role.stamina + "点。要歇一歇，恢复" + REST_STAMINA + "点体力吗？").writeByte(2)
					.writeString("歇一歇").writeShort(REST_TAKEN).writeString("").writeString("不用了").writeShort(0)
					.writeString(""));
			return "service " + action + " -> (4,1807) rest offered";
		}
		synchronized (state) {
			c.role.stamina += REST_STAMINA;
			state.save();
		}
		c.send(r.writeString("你歇了一会儿，体力恢复到" + c.role.stamina + "点。").writeByte(0));
		// The HUD's stamina (1603: int, the client's health).
		c.send(new Reply(Reply.GAME, 1603).writeInt(c.role.stamina));
		return "service " + action + " -> (4,1807) stamina " + c.role.stamina;
	}

	/**
	 * What a role is told on entering the world: its look (7821, PacketHandler.onBattleStatsUpdate:
	 * u8 armor, int coin, int ticket, int look, int); the function menu's reward while it is there
	 * (giftSlot); while a fairyland task is under way, its timed notice (fairyNotice); the fairyland task (4,6019), as fairyTask writes it, and the fairyland's room (rooms).
	 */
	static void enterPushes(Connection c, Role role) throws IOException {
		c.send(new Reply(Reply.GAME, 7821).writeByte(0).writeInt(0).writeInt(0).writeInt(HERO_LOOK).writeInt(0));
		if (role.fairy != 1) {
			c.send(fairyNotice());
		}
		if (unlocked(role, GIFT)) {
			c.send(giftSlot());
		}
		c.send(fairyTask(role, 6019, ""));
		c.send(fairyLine(role));
		c.send(rooms(role));
	}

	/**
	 * (4,7001) the fairyland's room: int room to enter, int room that shows the kill ranking (the
	 * legion war's field to a role in a legion, Role.killRoom), short level.
	 */
	static Reply rooms(Role role) {
		return new Reply(Reply.GAME, 7001).writeInt(FAIRY_ROOM).writeInt(role.killRoom).writeShort(role.level);
	}

	/**
	 * The fairyland task's line in the HUD's hint list (4,1862), BuffList.readBuffUpdates: u8 id,
	 * bool shown, [string text, u8 0 (no timer)], u8 -1.
	 */
	private static Reply fairyLine(Role role) {
		Reply r = new Reply(Reply.GAME, 1862).writeByte(FAIRY_LINE).writeBoolean(role.fairy != 1);
		if (role.fairy != 1) {
			r.writeString(role.fairy == 0 ? "永恒幻境：进入幻境" : "永恒幻境：回去提交").writeByte(0);
		}
		return r.writeByte(-1);
	}

	/**
	 * The fairyland task in TaskDialog's read order: short done today, long fee of the next accept,
	 * string description, string progress, u8 status.
	 */
	private static Reply fairyTask(Role role, int id, String progress) {
		return new Reply(Reply.GAME, id).writeShort(role.fairyDone).writeLong(role.fairyDone == 0 ? 0 : FAIRY_FEE)
				.writeString("进入永恒幻境，再回来提交任务。完成可得" + FAIRY_SILVER + "银币。")
				.writeString(progress).writeByte(role.fairy);
	}

	/**
	 * (4,6020) accept or hand in the fairyland task, no body. Reply (4,6020), fairyTask, and its
	 * line in the HUD (fairyLine), with its timed notice (106) while it is under way: accepted
	 * (the fee paid), or handed in (the silver paid, one more done today, the notice removed: 108); with too little silver
	 * for the fee the task stays and the progress says so.
	 */
	String fairyAccept(Connection c, Frame f) throws IOException {
		Role role = c.role;
		if (role == null) {
			return "fairyland task before entering -> nothing";
		}
		String progress = "";
		String log;
		synchronized (state) {
			int fee = role.fairyDone == 0 ? 0 : FAIRY_FEE;
			if (role.fairy == 2) {
				// The timed notice is done with (4,108): int id.
				c.send(new Reply(Reply.GAME, 108).writeInt(FAIRY_NOTICE));
				role.fairy = 1;
				role.fairyDone++;
				role.silver += FAIRY_SILVER;
				progress = "任务完成，获得" + FAIRY_SILVER + "银币";
				log = "handed in, silver +" + FAIRY_SILVER;
			} else if (role.fairy == 1 && role.silver < fee) {
				progress = "银币不足，无法接受任务";
				log = "refused, silver " + role.silver;
			} else if (role.fairy == 1) {
				c.send(fairyNotice());
				role.fairy = 0;
				role.silver -= fee;
				progress = "任务进行中";
				log = "accepted, silver -" + fee;
			} else {
				progress = "任务进行中";
				log = "already accepted";
			}
			state.save();
		}
		c.send(fairyTask(role, 6020, progress));
		c.send(fairyLine(role));
		return "fairyland task -> (4,6020) " + log;
	}

	/** (4,1868) 马上去做, no body. Reply (4,1868): string text, bool open: the fairyland's dialog. */
	String fairyGo(Connection c, Frame f) throws IOException {
		c.send(new Reply(Reply.GAME, 1868).writeString("永恒幻境已经开启，进入幻境即可完成任务。").writeBoolean(true));
		return "fairyland go -> (4,1868)";
	}

	/**
	 * (4,1842) enter a dungeon or the fairyland: u8 type, int room, int line (type 0 one int more).
	 * No reply: the client changes the scene itself (1804). Entering the fairyland with the task
	 * accepted finishes it there: (4,6022) string progress, u8 status; and the HUD's line.
	 */
	String fairyEnter(Connection c, Frame f) throws IOException {
		byte type = f.readByte();
		int room = f.readInt();
		if (c.role == null || type != 1 || room != FAIRY_ROOM || c.role.fairy != 0) {
			return "enter " + type + " room " + room + " -> nothing to finish";
		}
		synchronized (state) {
			c.role.fairy = 2;
			state.save();
		}
		c.send(new Reply(Reply.GAME, 6022).writeString("已进入幻境，可以回去提交任务").writeByte(2));
		c.send(fairyLine(c.role));
		return "enter the fairyland -> (4,6022) task done there";
	}

	/**
	 * (4,1820) the world map, no body. Reply (4,1820), MapScene's three lists of the regions of
	 * its layer: int count x (int room, bool shown) the rooms; int count x (int id, bool shown,
	 * string label) the dungeons; int count x (int room, bool shown) the rooms that open later:
	 * the fairyland only shows while its task is accepted.
	 */
	String worldMap(Connection c, Frame f) throws IOException {
		boolean fairy = c.role != null && c.role.fairy == 0;
		Reply r = new Reply(Reply.GAME, 1820);
		r.writeInt(2).writeInt(1).writeBoolean(true).writeInt(2).writeBoolean(true);
		r.writeInt(1).writeInt(5001).writeBoolean(true).writeString("试炼副本");
		r.writeInt(1).writeInt(FAIRY_ROOM).writeBoolean(fairy);
		c.send(r);
		return "world map -> (4,1820)" + (fairy ? " with the fairyland" : "");
	}

	/**
	 * The ring task (环任务, the client's action RING_TASK, TaskScreen): RING_ROUNDS rounds, each done by
	 * handing in the fairyland task once more; Role.ring is the round under way (from 1), past
	 * RING_ROUNDS when all are done.
	 */
	static final int RING_ROUNDS = 2, RING_SILVER = 2000;

	/**
	 * (4,6017) the rounds, no body. Reply (4,6017), TaskScreen.readRoomInfo: u8 rounds, per round
	 * u8 steps and per step u8 type, string text; then six texts (defeat, round rules, ring rules,
	 * failed, all done, ring done). Then the status, as ringStatus writes it.
	 */
	String ringRounds(Connection c, Frame f) throws IOException {
		Reply r = new Reply(Reply.GAME, 6017).writeByte(RING_ROUNDS);
		for (int i = 1; i <= RING_ROUNDS; i++) {
			r.writeByte(2).writeByte(5).writeString("第" + i + "环：接受永恒幻境任务").writeByte(1)
					.writeString("第" + i + "环：进入幻境，回来提交");
		}
		r.writeString("本环奖励已发放。").writeString("本环完成，领取奖励后开始下一环。")
				.writeString("每环完成一次永恒幻境任务，共" + RING_ROUNDS + "环。").writeString("挑战失败。")
				.writeString("全部环任务已完成！").writeString("本轮环任务已完成。");
		c.send(r);
		if (c.role == null) {
			return "ring rounds -> (4,6017)";
		}
		c.send(ringStatus(c.role, 6018));
		return "ring rounds -> (4,6017), (4,6018) round " + c.role.ring;
	}

	/**
	 * The ring task's status, TaskScreen.readParty: string title, string progress, string body, u8
	 * status, u8 round, u8 0, u8 mode; mode 1 with status 2 then int action (the go button's).
	 * Under way: mode 1, status 2, the fairyland task's action; its round done: mode 0, status 2 (the
	 * next round starts with 6016); all done: mode 0, status 3.
	 */
	private static Reply ringStatus(Role role, int id) {
		Reply r = new Reply(Reply.GAME, id).writeString("环任务").writeString((role.fairyDone >= role.ring ? 1 : 0) + "/1");
		if (role.ring > RING_ROUNDS) {
			return r.writeString("").writeByte(3).writeByte(RING_ROUNDS).writeByte(0).writeByte(0);
		}
		if (role.fairyDone >= role.ring) {
			return r.writeString("").writeByte(2).writeByte(role.ring).writeByte(0).writeByte(0);
		}
		return r.writeString("第" + role.ring + "环：完成一次永恒幻境任务").writeByte(2).writeByte(role.ring).writeByte(0)
				.writeByte(1).writeInt(FAIRY_TASK);
	}

	/** (4,6008) the ring task's status, no body. Reply (4,6008), as ringStatus writes it. */
	String ringState(Connection c, Frame f) throws IOException {
		if (c.role == null) {
			return "ring status before entering -> nothing";
		}
		c.send(ringStatus(c.role, 6008));
		return "ring status -> (4,6008) round " + c.role.ring;
	}

	/**
	 * (4,6016) the next round, no body, once the round under way is done: its silver paid. Reply
	 * (4,6016) string, shown as a toast; then the status (4,6018).
	 */
	String ringNext(Connection c, Frame f) throws IOException {
		Role role = c.role;
		if (role == null) {
			return "ring next before entering -> nothing";
		}
		String text;
		synchronized (state) {
			if (role.ring <= RING_ROUNDS && role.fairyDone >= role.ring) {
				role.ring++;
				role.silver += RING_SILVER;
				text = "获得" + RING_SILVER + "银币，" + (role.ring > RING_ROUNDS ? "环任务全部完成" : "第" + role.ring + "环开始");
			} else {
				text = "本环任务尚未完成";
			}
			state.save();
		}
		c.send(new Reply(Reply.GAME, 6016).writeString(text));
		c.send(ringStatus(role, 6018));
		return "ring next -> (4,6016) " + text;
	}

	/** Where the other players stand in the start room (新手村): x, y; and the look (anim) they show. */
	private static final int[][] SPOTS = { { 840, 640 }, { 1080, 330 }, { 540, 430 } };
	static final int PLAYER_LOOK = 1, HERO_LOOK = 2;

	/**
	 * (4,1801) the other players of the room, sent after its scene (1800), on entering the world and
	 * on each scene change (GameStateHandler.updateSceneObjects): per player u8 0 (add), int room
	 * (the client's current one), u8 1 (a player), long id, string name, short level, short look,
	 * short companion (-1 none), int grade (the nobility title, 0 the first), u8 badge, int icon
	 * (0 none), short x, short y; then u8 -1. The social area's players stand in the start room.
	 */
	String players(Connection c, java.util.List<SocialHandlers.Player> others) throws IOException {
		if (c.role == null || c.role.room != Role.START_ROOM) {
			return "";
		}
		Reply r = new Reply(Reply.GAME, 1801);
		for (int i = 0; i < others.size() && i < SPOTS.length; i++) {
			SocialHandlers.Player p = others.get(i);
			r.writeByte(0).writeInt(c.role.room).writeByte(1).writeLong(p.id).writeString(p.name).writeShort(p.level)
					.writeShort(PLAYER_LOOK).writeShort(-1).writeInt(0).writeByte(0).writeInt(0)
					.writeShort(SPOTS[i][0]).writeShort(SPOTS[i][1]);
		}
		c.send(r.writeByte(-1));
		return ", (4,1801) " + Math.min(others.size(), SPOTS.length) + " players";
	}

	/** What a stage room's monsters (their sprite ids, maps.txt) say. */
	private static final Object[][] BUBBLES = { { 1, "此路是我开！" }, { 2, "谁敢闯我的山寨？" } };

	/**
	 * (4,1846) the monsters' speech bubbles on entering a stage room (StateSync.handle1846): int
	 * count, count x (int sprite id, string text).
	 */
	String bubbles(Connection c) throws IOException {
		if (c.role == null || !BattleHandlers.isStage(c.role.room)) {
			return "";
		}
		Reply r = new Reply(Reply.GAME, 1846).writeInt(BUBBLES.length);
		for (Object[] b : BUBBLES) {
			r.writeInt((Integer) b[0]).writeString((String) b[1]);
		}
		c.send(r);
		return ", (4,1846) " + BUBBLES.length + " bubbles";
	}

	/**
	 * Stamina for gold (the HUD's player panel, the client's action 601): STAMINA_BUYS a day, each
	 * STAMINA_AMOUNT, the n-th of the day n times STAMINA_COST; gold pays first, then coupons.
	 */
	static final int STAMINA_BUYS = 10, STAMINA_AMOUNT = 20, STAMINA_COST = 200;

	/** The purchases left today; a new day starts the count again. */
	static int staminaLeft(Role role) {
		if (!LocalDate.now().equals(role.staminaDay)) {
			role.staminaDay = LocalDate.now();
			role.staminaBought = 0;
		}
		return STAMINA_BUYS - role.staminaBought;
	}

	static int staminaCost(Role role) {
		return STAMINA_COST * (role.staminaBought + 1);
	}

	/**
	 * (4,7814) buy stamina, no body. Reply (4,7814), PacketHandler.handlePurchaseResult: u8 0, u8
	 * purchases left[, u8 amount, short cost of the next, while some are left]; then the balances
	 * (8601). Or u8 1, string, which the client shows.
	 */
	String buyStamina(Connection c, Frame f) throws IOException {
		Role role = c.role;
		Reply r = new Reply(Reply.GAME, 7814);
		if (role == null) {
			return "buy stamina before entering -> nothing";
		}
		int cost;
		synchronized (state) {
			cost = staminaCost(role);
			if (staminaLeft(role) < 1 || role.gold + role.coupons < cost) {
				c.send(r.writeByte(1).writeString(staminaLeft(role) < 1 ? "今天的购买次数已用完" : "金币不足"));
				return "buy stamina -> refused, gold " + role.gold;
			}
			int fromGold = Math.min(role.gold, cost);
			role.gold -= fromGold;
			role.coupons -= cost - fromGold;
			role.stamina += STAMINA_AMOUNT;
			role.staminaBought++;
			state.save();
		}
		int left = staminaLeft(role);
		r.writeByte(0).writeByte(left);
		if (left > 0) {
			r.writeByte(STAMINA_AMOUNT).writeShort(staminaCost(role));
		}
		c.send(r);
		c.send(WorldEntry.money(role));
		return "buy stamina for " + cost + " -> (4,7814) stamina " + role.stamina + ", gold " + role.gold + ", 8601";
	}
}
