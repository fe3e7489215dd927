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

	/** featureId, area, priority (order in its area). */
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
			{ 102, TOP, 5 },     // online gift
			{ 124, TOP, 6 },     // knight-energy ranking
			{ 100, NONE, 0 },    // activities, from the daily guide
	};

	static int count() {
		return TABLE.length;
	}

	/**
	 * (4,7613): bool pendingIconRefresh, int count, count x (short parentId, short featureId, bool
	 * active, bool hasUi, [hasUi: int sprite, int priority, u8 area, bool visible]). Parent 0 is
	 * none.
	 */
	static Reply tasks() {
		Reply r = new Reply(Reply.GAME, 7613);
		r.writeBoolean(false);
		r.writeInt(TABLE.length);
		int icon = 1200;
		for (int[] f : TABLE) {
			boolean hasUi = f[1] != NONE;
			r.writeShort(0);
			r.writeShort(f[0]);
			r.writeBoolean(true);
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
	 * bool rumor, bool world chat (needs feature 106), bool friend chat. 7613 has already enabled
	 * every feature, so no pair is repeated here: showing a fixed widget again would fail.
	 */
	static Reply states() {
		Reply r = new Reply(Reply.GAME, 7816);
		r.writeShort(-1);
		r.writeBoolean(false);
		r.writeBoolean(false);
		r.writeBoolean(false);
		r.writeBoolean(false);
		r.writeBoolean(false);
		return r;
	}
}
