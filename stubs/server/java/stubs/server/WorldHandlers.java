/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * The world's answers: the NPCs of a scene with their quests (the creature sections of 1800 that
 * SceneObjectManager reads), accepting (6001), following (6014) and submitting (6002) a quest.
 * Each reply has the layout that the client's reader for its id reads (MainHandler,
 * SceneObjectManager, TitleComponent, TaskChain). The NPCs stand in the scene maps of
 * stubs/resdata/maps.txt under the same ids; a role's quest stages live in Role.quests.
 */
package stubs.server;

import java.io.IOException;

final class WorldHandlers {

	/** An NPC of a room: key id in the map, name, portrait sprite. */
	private static final class Npc {
		final int room, id, portrait;
		final String name;

		Npc(int room, int id, String name, int portrait) {
			this.room = room;
			this.id = id;
			this.name = name;
			this.portrait = portrait;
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

	private static final Npc[] NPCS = { new Npc(1, 1, "村长", 5091), new Npc(1, 2, "铁匠", 4176) };

	private static final Quest[] QUESTS = {
			new Quest(101, 1, 2, "村长的委托", "去找铁匠，把村长的信交给他。", 1000, "年轻人，你终于来了。", "村里的铁匠在等一封信。"),
			new Quest(102, 1, 1, "初试身手", "在村里走一走，再回来找我。", 500, "先熟悉一下新手村吧。"),
	};

	private final State state;

	WorldHandlers(State state) {
		this.state = state;
	}

	/** The map a room shows: rooms 1 and 2 have maps of their own (maps.txt), others show map 1. */
	static int mapOf(int room) {
		return room == 2 ? 2 : 1;
	}

	/**
	 * The two creature sections of the scene (1800). Titles (SceneObjectManager.applyUpdates): u8
	 * count, count x (int npcId, TitleComponent.readProfile: int titleId, int icon, string name,
	 * string guild, u8 rank, u8 badges (0)). Then the quests, as updates() writes them.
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
						.writeByte(0).writeByte(0);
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
		return "submit quest " + id + " '" + q.title + "' -> (4,6002), silver +" + q.silver;
	}

	/**
	 * (4,6014) follow a quest or a target: int id, bool. The answer is the route target (4,6025):
	 * int npcId, string name, bool; the NPC that takes the quest back.
	 */
	String follow(Connection c, Frame f) throws IOException {
		int id = f.readInt();
		boolean ready = f.readBoolean();
		Quest q = quest(id);
		Npc npc = q == null ? npc(id) : npc(q.taker);
		if (c.role == null || npc == null) {
			return "follow " + id + " -> nothing to follow";
		}
		c.send(new Reply(Reply.GAME, 6025).writeInt(npc.id).writeString(npc.name).writeBoolean(ready));
		return "follow " + id + " -> (4,6025) target " + npc.name;
	}
}
