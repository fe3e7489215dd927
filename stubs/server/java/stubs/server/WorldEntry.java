/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * The messages that put a role into the world, built from the role's state in the read order of
 * the client: Game.loadGameData (7802), GameStateHandler.enterGame (1802) and
 * GameController.loadGameData (1800).
 */
package stubs.server;

final class WorldEntry {

	/**
	 * (4,7802): u8 0, long serverTime, u8 free trainings, u8 raceFlag (0: no race byte and head
	 * int follow), int body, int feet, u8 armor, u8 mapIndex, then the ranks.
	 */
	Reply enter(Role role) {
		Reply r = new Reply(Reply.GAME, 7802);
		r.writeByte(0);
		r.writeLong(System.currentTimeMillis());
		r.writeByte(0);
		r.writeByte(0);
		r.writeInt(role.icon);
		r.writeInt(0);
		r.writeByte(0);
		r.writeByte(0);
		// the ranks (军衔) that PacketHandler.loadGrades reads: u8 count, count x (u8 id, string
		// title, int level, int cost, u8 rarity, u8 type, int hp, short attack, defense, magic,
		// resist, luck, charm, u8 category); lists of players show a player's rank by index
		String[] titles = { "士兵", "百夫长", "将军" };
		r.writeByte(titles.length);
		for (int i = 0; i < titles.length; i++) {
			r.writeByte(i).writeString(titles[i]).writeInt(1 + 20 * i).writeInt(0).writeByte(i).writeByte(0)
					.writeInt(0).writeShort(0).writeShort(0).writeShort(0).writeShort(0).writeShort(0).writeShort(0)
					.writeByte(0);
		}
		return r;
	}

	/**
	 * (4,1802) the player's stats: int exp, int expToNext, int health, int mana, int spirit, int
	 * strength, int intellect, u8 gender, int titleId, short, short stepSpeed, u8 count x short
	 * special rooms, bool reconnect, bool (an embedded 1821 follows when true).
	 */
	Reply stats(Role role) {
		Reply r = new Reply(Reply.GAME, 1802);
		r.writeInt(role.exp);
		r.writeInt(role.expToNext());
		r.writeInt(role.health());
		r.writeInt(role.mana());
		r.writeInt(role.spirit());
		r.writeInt(role.strength());
		r.writeInt(role.intellect());
		r.writeByte(role.gender());
		r.writeInt(0);
		r.writeShort(0);
		// HeroWalker's own default step speed.
		r.writeShort(10);
		r.writeByte(0);
		r.writeBoolean(false);
		r.writeBoolean(false);
		return r;
	}

	/**
	 * (4,1800) the scene: bool mailOff, bool privateChatOff, bool musicOff, string title (drawn over
	 * story scenes), string name (the HUD's field panel shows it), bool autoPathing, int roomId, int lobbyId (0 = normal room), int stamina,
	 * int mapId, short x, short y, u8 heroState, u8 sceneType, u8 stage count (0), u8 title
	 * updates (0), u8 icon updates (0), int, bool bubble, int spriteId (-1 = none), int frame.
	 */
	Reply scene(Role role) {
		String name = role.room == Role.START_ROOM ? "新手村" : "场景" + role.room;
		Reply r = new Reply(Reply.GAME, 1800);
		r.writeBoolean(false);
		r.writeBoolean(false);
		r.writeBoolean(false);
		r.writeString(name);
		r.writeString(name);
		r.writeBoolean(false);
		r.writeInt(role.room);
		r.writeInt(0);
		r.writeInt(role.stamina);
		r.writeInt(role.map);
		r.writeShort(role.x);
		r.writeShort(role.y);
		r.writeByte(0);
		r.writeByte(0);
		r.writeByte(0);
		r.writeByte(0);
		r.writeByte(0);
		r.writeInt(0);
		r.writeBoolean(false);
		r.writeInt(-1);
		r.writeInt(0);
		return r;
	}
}
