/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * The messages that put a role into the world, built from the role's state in the read order of
 * the client: Game.loadGameData (7802), GameStateHandler.enterGame (1802) and
 * GameController.loadGameData (1800).
 */
package stubs.server;

final class WorldEntry {

	/**
	 * (4,7802): u8 0, long serverTime, u8 free trainings, u8 stamina purchases left (0: no u8
	 * amount and int cost follow), int body, int feet, u8 armor, u8 mapIndex (the nobility rank), then the rank table read by
	 * PacketHandler.loadGrades (BagHandlers.writeRanks).
	 */
	Reply enter(Role role) {
		Reply r = new Reply(Reply.GAME, 7802);
		r.writeByte(0);
		r.writeLong(System.currentTimeMillis());
		r.writeByte(0);
		// The stamina purchases left today, and while some are: the amount and the cost of the next.
		int left = WorldHandlers.staminaLeft(role);
		r.writeByte(left);
		if (left > 0) {
			r.writeByte(WorldHandlers.STAMINA_AMOUNT).writeInt(WorldHandlers.staminaCost(role));
		}
		r.writeInt(role.icon);
		r.writeInt(0);
		r.writeByte(0);
		r.writeByte(role.nobility);
		return BagHandlers.writeRanks(r);
	}

	/**
	 * (4,1802) the player's stats: int exp, int expToNext, int stamina, int its cap, int gold, int
	 * silver, int coupons, u8 gender, int titleId, short, short stepSpeed, u8 count x short
	 * special rooms, bool reconnect, bool (an embedded 1821 follows when true).
	 */
	Reply stats(Role role) {
		Reply r = new Reply(Reply.GAME, 1802);
		r.writeInt(role.exp);
		r.writeInt(role.expToNext());
		// The client keeps the stamina in health (the HUD's 体力 count, 1603, 7808) and its cap in mana.
		r.writeInt(role.stamina);
		r.writeInt(role.mana());
		// The client keeps the currencies 3, 1 and 2 (gold, silver, coupons) in these three fields.
		r.writeInt(role.gold);
		r.writeInt(role.silver);
		r.writeInt(role.coupons);
		r.writeByte(role.gender());
		r.writeInt(0);
		r.writeShort(0);
		// HeroWalker's own default step speed.
		r.writeShort(10);
		// one special room: the legion war field (its side menu, BattleMenu)
		r.writeByte(1).writeShort(LegionHandlers.WAR_FIELD);
		r.writeBoolean(false);
		r.writeBoolean(false);
		return r;
	}

	/**
	 * (4,1800) the scene: bool mailOff, bool privateChatOff, bool othersHidden (SettingsScreen.musicOff), string title (drawn over
	 * story scenes), string name (the HUD's field panel shows it), bool autoPathing, int roomId, int lobbyId (0 = normal room, a stage's id in a stage), int stamina,
	 * int mapId, short x, short y, u8 heroState, u8 sceneType (1 in a stage), the stages (BattleHandlers), the NPCs' titles
	 * and quests (WorldHandlers.sceneNpcs), int, bool bubble, int spriteId (-1 = none), int frame.
	 */
	Reply scene(Role role) {
		String name = role.room == Role.START_ROOM ? "新手村" : role.room == LegionHandlers.WAR_FIELD ? "军团战场" : "场景" + role.room;
		Reply r = new Reply(Reply.GAME, 1800);
		r.writeBoolean(role.mailOff);
		r.writeBoolean(role.privateChatOff);
		r.writeBoolean(role.othersHidden);
		r.writeString(name);
		r.writeString(name);
		// In the dungeon the client hides the monsters its info (1841) names as killed.
		r.writeBoolean(DungeonHandlers.isDungeon(role.room));
		r.writeInt(role.room);
		// A stage is a lobby (not a normal room): the client keeps the town to return to.
		r.writeInt(BattleHandlers.isStage(role.room) ? role.room : 0);
		r.writeInt(role.stamina);
		r.writeInt(BattleHandlers.isStage(role.room) ? BattleHandlers.STAGE_MAP : role.map);
		r.writeShort(role.x);
		r.writeShort(role.y);
		r.writeByte(0);
		// Scene type 1: a stage, walked through to the right.
		r.writeByte(BattleHandlers.isStage(role.room) ? 1 : 0);
		BattleHandlers.writeStages(r, role);
		WorldHandlers.sceneNpcs(role, r);
		r.writeInt(0);
		r.writeBoolean(false);
		r.writeInt(-1);
		r.writeInt(0);
		return r;
	}

	/**
	 * (4,8601) the balances after a change (ZoneHandler.onPlayerStats): bool true, u8 count, count x
	 * (u8 currency kind, long value), kinds 1-7 as Role.currency.
	 */
	static Reply money(Role role) {
		Reply r = new Reply(Reply.GAME, 8601).writeBoolean(true).writeByte(7);
		for (int kind = 1; kind <= 7; kind++) {
			r.writeByte(kind).writeLong(role.currency(kind));
		}
		return r;
	}
}
