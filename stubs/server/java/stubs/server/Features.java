/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * The features open to the player, sent on entering the world as (4,7613) and (4,7816) and read by
 * GuideManager. The HUD opens a feature only if it has an entry here, so a feature that is added
 * later adds its row. No art ships with the client: each icon is the placeholder sprite 1200 + n
 * for the n-th feature that has one (stubs/resdata/sprites.txt).
 */
package stubs.server;

final class Features {

	/** Area of a feature icon on the HUD: 1 top, 2 bottom, 3 right; 0 = no icon of its own. */
	private static final int NONE = 0, TOP = 1, BOTTOM = 2, RIGHT = 3;

	/** featureId, area, priority (order in its area)[, parent]. */
	private static final int[][] TABLE = {
			// the HUD's fixed widgets (GameScene), which have no icon of their own
			{ 172, NONE, 0 }, { 173, NONE, 0 }, { 174, NONE, 0 }, { 175, NONE, 0 }, { 176, NONE, 0 },
			{ 177, NONE, 0 },
			{ 101, TOP, 1 },     // sign-in
			{ 105, TOP, 2 },     // recharge
			{ 205, TOP, 3 },     // ranking
			{ 140, BOTTOM, 1 },  // generals
			{ 146, BOTTOM, 2 },  // equipment
			{ 500, BOTTOM, 3 },  // crafting
			{ 143, BOTTOM, 4 },  // mount
			{ 144, BOTTOM, 5 },  // legion
			{ 170, BOTTOM, 6 },  // friends
			{ 117, RIGHT, 1 },   // chat
			{ 145, RIGHT, 2 },   // trade
			{ 147, RIGHT, 3 },   // shop
			{ 171, TOP, 4 },     // settings
			{ 501, TOP, 14 },    // equipment shop
			{ 503, TOP, 15 },    // gem shop
			{ 504, TOP, 16 },    // tool shop
			{ 505, TOP, 17 },    // wine-soul shop
			{ 233, TOP, 18 },    // mystery shop
			{ 114, TOP, 19 },    // recharge dialog
			{ 801, NONE, 0 },    // an NPC's service (WorldHandlers.service)
			{ 803, NONE, 0 },    // the attribute trials, an NPC's service (BattleHandlers.TRIALS)
			{ 510, NONE, 0 },    // the fairyland task, from an NPC (WorldHandlers.FAIRY_TASK)
			{ 214, TOP, 5 },     // nobility
			{ 142, TOP, 8 },     // mail
			{ 109, BOTTOM, 7 },  // arena
			{ 212, NONE, 0 },    // arena, from other screens
			{ 125, RIGHT, 4 },   // demon hunt
			{ 702, RIGHT, 5 },   // camp choice
			{ 213, BOTTOM, 8 },  // star map
			{ 508, RIGHT, 6 },   // tavern
			{ 544, NONE, 0 },    // tavern, 天神下凡
			{ 509, RIGHT, 7 },   // wine soul
			{ 506, NONE, 0 },    // the ring task, from an NPC (WorldHandlers.RING_TASK)
			{ 502, TOP, 6 },     // gems
			{ 104, TOP, 7 },     // lucky shake
			{ 511, TOP, 9 },     // quiz
			{ 141, TOP, 10 },    // formation
			{ 116, TOP, 13 },    // romance
			{ 102, TOP, 11 },    // online gift
			{ 124, TOP, 12 },    // knight-energy ranking
			{ 100, NONE, 0 },    // activities, from the daily guide
			{ 126, TOP, 24 },    // soul altar
			{ 601, NONE, 0 },    // buying stamina, the HUD's player panel (WorldHandlers.buyStamina)
			// the function menu (功能列表) and the features it opens (parent 123), each unlocked by
			// a quest handed in (WorldHandlers.UNLOCKS)
			{ 123, TOP, 20 },
			{ 206, TOP, 21, 123 }, // the quest window's tasks
			{ 202, TOP, 22, 123 }, // the quest window's activity points
			{ 111, TOP, 23 },    // a reward to take, with the function menu (WorldHandlers.GIFT, 7002)
	};

	static int count() {
		return TABLE.length;
	}

	/**
	 * (4,7613): bool pendingIconRefresh (true on a role's first entry: the client plays the intro
	 * cutscene, StageScene, instead of showing the HUD), int count, count x (short parentId, short
	 * featureId, bool active, bool hasUi, [hasUi: int sprite, int priority, u8 area, bool
	 * visible]). Parent 0 is none. A feature the role has not unlocked yet is sent inactive.
	 */
	static Reply tasks(Role role) {
		Reply r = new Reply(Reply.GAME, 7613);
		r.writeBoolean(!role.entered);
		r.writeInt(TABLE.length);
		int icon = 1200;
		for (int[] f : TABLE) {
			boolean hasUi = f[1] != NONE;
			r.writeShort(f.length > 3 ? f[3] : 0);
			r.writeShort(f[0]);
			r.writeBoolean(WorldHandlers.unlocked(role, f[0]));
			r.writeBoolean(hasUi);
			if (hasUi) {
				r.writeInt(++icon);
				r.writeInt(f[2]);
				r.writeByte(f[1]);
				r.writeBoolean(true);
			}
		}
		return r;
	}

	/**
	 * (4,7816): (short featureId, bool enabled)*, short -1, bool serviceOpen, bool serviceShown,
	 * bool rumor, bool world chat (needs feature 106), bool friend chat (open: the chat window's
	 * 好友 page). 7613 has already enabled
	 * every feature, so no pair is repeated here: showing a fixed widget again would fail.
	 */
	static Reply states() {
		Reply r = new Reply(Reply.GAME, 7816);
		r.writeShort(-1);
		r.writeBoolean(false);
		r.writeBoolean(false);
		r.writeBoolean(false);
		r.writeBoolean(false);
		r.writeBoolean(true);
		return r;
	}
}
