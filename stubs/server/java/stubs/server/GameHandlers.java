/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * The game server's answers up to the world: game login, heartbeat, role list, role creation and
 * deletion, entering the world, leaving it for the role list and changing scene. Each reply has the layout that the client's
 * reader for its id reads (com/a/net/PacketHandler, CharSelectScreen, CharListScreen).
 */
package stubs.server;

import java.io.IOException;
import java.util.List;

final class GameHandlers {

	private final State state;
	private final WorldEntry world;
	/** The forge, whose cooldown (in the data tables, 8053) and bag (8051) go with entering the world. */
	final ForgeHandlers forge;

	GameHandlers(State state) {
		this.state = state;
		this.world = new WorldEntry();
		this.forge = new ForgeHandlers(state);
	}

	/**
	 * (2,2) game login: string account, string key (the password), string clientVersion, int
	 * serverId, string channel token, string device, string channel code, u8, string summary.
	 * Reply (2,2): u8 0, long accountId, bool, int, int; or u8 1, u8 code, string error. Code 2
	 * would make the client retry by device id, so refusals use code 1.
	 */
	String login(Connection c, Frame f) throws IOException {
		String user = f.readString();
		String key = f.readString();
		f.readString();
		int serverId = f.readInt();
		Account a = state.account(user);
		ServerInfo s = state.server(serverId);
		String error = null;
		if (a == null || !a.password.equals(key)) {
			error = "帐号或密码错误，请重新登录";
		} else if (s == null || s.status != 0) {
			error = "服务器维护中，请稍后再试";
		}
		Reply r = new Reply(Reply.PLATFORM, 2);
		if (error != null) {
			c.send(r.writeByte(1).writeByte(1).writeString(error));
			return "game login '" + user + "' server " + serverId + " -> refused, " + error;
		}
		c.account = a;
		c.serverId = serverId;
		c.role = null;
		c.send(r.writeByte(0).writeLong(a.id).writeBoolean(false).writeInt(0).writeInt(0));
		return "game login '" + user + "' server " + serverId + " -> ok, account " + a.id;
	}

	/** (2,88) heartbeat, no body. Any message with id 88 refreshes the client's link timer. */
	String heartbeat(Connection c, Frame f) throws IOException {
		c.send(new Reply(Reply.PLATFORM, 88));
		return "heartbeat -> (2,88)";
	}

	/** (2,14) update check from the settings screen. Reply (2,14): bool false, "already newest". */
	String updateCheck(Connection c, Frame f) throws IOException {
		c.send(new Reply(Reply.PLATFORM, 14).writeBoolean(false));
		return "update check -> (2,14) no update";
	}

	/**
	 * (4,7801) role list, and (4,7822) the auto-enter check-in, no body. Reply (4,7801): u8 page,
	 * u8 pageCount, u8 zoneCount, zoneCount x (u8 group, short, short, string name), u8 0, u8 count,
	 * count x (long roleId, string name, u8 class, short level, short zone); or after the zones
	 * u8 1, string error.
	 */
	String roleList(Connection c, Frame f) throws IOException {
		Reply r = new Reply(Reply.GAME, 7801);
		r.writeByte(0).writeByte(1);
		r.writeByte(1).writeByte(1).writeShort(1).writeShort(1).writeString("一区");
		if (c.account == null) {
			c.send(r.writeByte(1).writeString("请先登录"));
			return "role list before login -> refused";
		}
		List<Role> list = state.roles(c.account.name, c.serverId);
		r.writeByte(0).writeByte(list.size());
		StringBuilder names = new StringBuilder();
		for (Role role : list) {
			r.writeLong(role.id).writeString(role.name).writeByte(role.job).writeShort(role.level)
					.writeShort(role.zone);
			names.append(' ').append(role.name);
		}
		c.send(r);
		return "role list -> (4,7801) " + list.size() + " role(s)" + names;
	}

	/** (4,7933) random name: int icon. Reply (4,7933): u8 0, string name; or u8 1, string. */
	String randomName(Connection c, Frame f) throws IOException {
		f.readInt();
		Reply r = new Reply(Reply.GAME, 7933);
		String name = null;
		for (int i = 0; i < 20 && name == null; i++) {
			String n = RoleNames.random();
			if (!state.nameTaken(c.serverId, n)) {
				name = n;
			}
		}
		if (name == null) {
			c.send(r.writeByte(1).writeString("请自己输入角色名"));
			return "random name -> none free";
		}
		c.send(r.writeByte(0).writeString(name));
		return "random name -> '" + name + "'";
	}

	/**
	 * (4,7800) create role: string name, short class, u8 icon. Reply (4,7800): u8 0, long roleId,
	 * short level; or u8 1, string error. The client then enters the world with the new role.
	 */
	String createRole(Connection c, Frame f) throws IOException {
		String name = f.readString().trim();
		short job = f.readShort();
		byte icon = f.readByte();
		Reply r = new Reply(Reply.GAME, 7800);
		String error = null;
		Role role = null;
		synchronized (state) {
			if (c.account == null) {
				error = "请先登录";
			} else if (name.isEmpty()) {
				error = "角色名称不能为空";
			} else if (state.nameTaken(c.serverId, name)) {
				error = "该角色名已存在";
			} else if (state.roles(c.account.name, c.serverId).size() >= State.MAX_ROLES) {
				error = "角色数量已达上限";
			} else {
				role = state.createRole(c.account.name, c.serverId, name, (byte) job, icon);
			}
		}
		if (error != null) {
			c.send(r.writeByte(1).writeString(error));
			return "create role '" + name + "' -> refused, " + error;
		}
		c.send(r.writeByte(0).writeLong(role.id).writeShort(role.level));
		return "create role '" + name + "' class " + job + " icon " + icon + " -> ok, role " + role.id;
	}

	/** (4,7804) delete role: long roleId. Reply (4,7804): u8 0; or u8 1, string error. */
	String deleteRole(Connection c, Frame f) throws IOException {
		long id = f.readLong();
		Role role = c.account == null ? null : state.role(c.account.name, id);
		Reply r = new Reply(Reply.GAME, 7804);
		if (role == null) {
			c.send(r.writeByte(1).writeString("角色不存在"));
			return "delete role " + id + " -> refused";
		}
		state.deleteRole(role);
		c.send(r.writeByte(0));
		return "delete role " + id + " '" + role.name + "' -> ok";
	}

	/**
	 * (4,7802) enter the world: long roleId. Reply (4,7802) u8 0 and the role's data, then the
	 * player's stats (1802), the feature icons (7613, 7816) and the scene (1800); see WorldEntry.
	 * Or u8 1, string error.
	 */
	String enterWorld(Connection c, Frame f) throws IOException {
		long id = f.readLong();
		Role role = c.account == null ? null : state.role(c.account.name, id);
		if (role == null || role.serverId != c.serverId) {
			c.send(new Reply(Reply.GAME, 7802).writeByte(1).writeString("角色不存在"));
			return "enter world " + id + " -> refused";
		}
		c.role = role;
		c.send(world.enter(role));
		c.send(world.stats(role));
		c.send(Features.tasks(role));
		role.entered = true;
		c.send(Features.states());
		WorldHandlers.enterPushes(c, role);
		c.send(BagHandlers.tables(role, forge.cooldown(role)));
		c.send(world.scene(role));
		c.send(forge.bag(role));
		return "enter world '" + role.name + "' -> 7802, 1802, 7613 (" + Features.count() + " features), 7816, 8053, 1800, 8051 room "
				+ role.room;
	}

	/**
	 * (4,7803) leave the world for the role list (the settings screen's "选择角色"), no body. Reply
	 * (4,7803), no body: the client returns to its role list.
	 */
	String leaveWorld(Connection c, Frame f) throws IOException {
		String name = c.role == null ? null : c.role.name;
		c.role = null;
		c.send(new Reply(Reply.GAME, 7803));
		return "leave world" + (name == null ? "" : " '" + name + "'") + " -> (4,7803)";
	}

	/**
	 * (4,1804) go to a room: int roomId, int line, short x, short y, u8. The client waits in state
	 * 3 for the scene; the reply is the scene (1800) of that room.
	 */
	String changeScene(Connection c, Frame f) throws IOException {
		int room = f.readInt();
		f.readInt();
		short x = f.readShort();
		short y = f.readShort();
		if (c.role == null) {
			c.send(new Reply(Reply.GAME, 1869).writeString("请先进入游戏"));
			return "change scene before entering -> (4,1869)";
		}
		synchronized (state) {
			c.role.room = room;
			c.role.map = WorldHandlers.mapOf(room);
			c.role.x = x;
			c.role.y = y;
			state.save();
		}
		Reply story = BattleHandlers.story(c.role, room);
		if (story != null) {
			c.send(story);
		}
		c.send(world.scene(c.role));
		return "change scene to room " + room + " -> " + (story != null ? "6013, " : "") + "1800";
	}

	/** (4,1801) position sync while walking. Nothing answers it. */
	String position(Connection c, Frame f) {
		return "position sync, " + f.remaining() + " bytes, no reply";
	}
}
