/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * Recharge (com.synerel.recharge through ZoneHandler): the VIP page with its level gifts, the
 * recharge dialog, the amounts to pick and the order id the channel pays against. No money comes
 * in here: billing answers unpaid, so the VIP level only follows what was recharged.
 */
package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class RechargeHandlers {

	/** Gold to recharge for each VIP level, from VIP 1: every player starts at VIP 1 with its gift. */
	private static final long[] LEVELS = { 0, 100, 500, 2000 };
	/** Yuan the player can pick to recharge (SelectMoneyDialog), ten gold a yuan. */
	private static final long[] AMOUNTS = { 10, 50, 100, 500 };

	private final AtomicInteger nextOrder = new AtomicInteger(70001);

	static int vipLevel(Role role) {
		int level = 1;
		while (level < LEVELS.length && role.recharged >= LEVELS[level]) {
			level++;
		}
		return level;
	}

	/**
	 * (4,8401) the VIP page, no body. Reply (4,8401): bool, u8 VIP level, long recharged, u8 levels,
	 * per level (page 1 = VIP 1) u8 VIP level, long gold for it, long gold for the next, string
	 * privileges, bool gift, [int gift id, string name, string contents, u8 0 to take, 1 taken, -1
	 * not reached].
	 */
	String vipPage(Connection c, Frame f) throws IOException {
		Role role = c.role;
		Reply r = new Reply(Reply.GAME, 8401);
		if (role == null) {
			return c.refuseOutside(r.writeBoolean(false), "VIP page");
		}
		int mine = vipLevel(role);
		r.writeBoolean(true).writeByte(mine).writeLong(role.recharged).writeByte(LEVELS.length);
		for (int level = 1; level <= LEVELS.length; level++) {
			long to = level < LEVELS.length ? LEVELS[level] : LEVELS[level - 1];
			r.writeByte(level).writeLong(LEVELS[level - 1]).writeLong(to).writeString("VIP" + level + "：每日体力上限+" + level * 10);
			r.writeBoolean(true).writeInt(level).writeString("VIP" + level + "礼包").writeString(level * 50 + "礼券")
					.writeByte(role.vipGiftsTaken.contains(level) ? 1 : level <= mine ? 0 : -1);
		}
		c.send(r);
		return "VIP page -> (4,8401) VIP" + mine + ", recharged " + role.recharged;
	}

	/**
	 * (4,8402) take a VIP gift: int gift id (its VIP level). Reply (4,8402): bool true and the bag's
	 * change block (none here: the gift is coupons, sent as 8601); or bool false, string reason.
	 */
	String takeGift(Connection c, Frame f) throws IOException {
		int gift = f.readInt();
		Role role = c.role;
		Reply r = new Reply(Reply.GAME, 8402);
		String error = null;
		if (role == null || gift < 1 || gift > LEVELS.length) {
			error = "没有这个礼包";
		} else if (gift > vipLevel(role)) {
			error = "VIP等级不足";
		} else if (!role.vipGiftsTaken.add(gift)) {
			error = "已经领取该礼包！";
		}
		if (error != null) {
			c.send(r.writeBoolean(false).writeString(error));
			return "VIP gift " + gift + " -> refused, " + error;
		}
		role.addCurrency(2, gift * 50);
		c.send(r.writeBoolean(true).writeByte(0));
		c.send(WorldEntry.money(role));
		return "VIP gift " + gift + " -> ok, " + gift * 50 + " coupons";
	}

	/**
	 * (4,8406) the recharge dialog, no body. Reply (4,8406): bool, string notice, string welcome,
	 * int n x (int bag item id, u8 quality, int icon): the role's equipment and gems, which the
	 * client's bag holds from entering the world on (ForgeHandlers.bag); or bool false, string reason.
	 */
	String rechargeDialog(Connection c, Frame f) throws IOException {
		Role role = c.role;
		Reply r = new Reply(Reply.GAME, 8406);
		if (role == null) {
			return c.refuseOutside(r.writeBoolean(false), "recharge dialog");
		}
		List<Item> shown = new ArrayList<>();
		synchronized (role) {
			for (Item item : role.items) {
				if (item.tab == ForgeHandlers.EQUIP_TAB || item.tab == ForgeHandlers.GEM_TAB) {
					shown.add(item);
				}
			}
		}
		r.writeBoolean(true).writeString("首次充值任意金额，即可获得丰厚礼包！").writeString("<font fcolor=ffd24a>欢迎来到充值中心");
		r.writeInt(shown.size());
		for (Item item : shown) {
			r.writeInt((int) item.id).writeByte(item.camp).writeInt(item.slot);
		}
		c.send(r);
		return "recharge dialog -> (4,8406) " + shown.size() + " items";
	}

	/** (4,8408) the amounts to pick, no body. Reply (4,8408): string title, int n x (long yuan, string gold). */
	String amounts(Connection c, Frame f) throws IOException {
		Reply r = new Reply(Reply.GAME, 8408).writeString("选择充值金额").writeInt(AMOUNTS.length);
		for (long yuan : AMOUNTS) {
			r.writeLong(yuan).writeString(yuan * 10 + "金币");
		}
		c.send(r);
		return "recharge amounts -> (4,8408) " + AMOUNTS.length;
	}

	/**
	 * (4,8409) an order for the channel's payment: int channel code. Reply (4,8409): int order id,
	 * which the channel SDK pays against (ChannelSdk.onPayRequest).
	 */
	String order(Connection c, Frame f) throws IOException {
		int channel = f.readInt();
		int order = nextOrder.getAndIncrement();
		c.send(new Reply(Reply.GAME, 8409).writeInt(order));
		return "order for channel " + channel + " -> (4,8409) " + order;
	}

	/**
	 * (4,1821) the recharge activities' rewards (充值活动), no body. Reply (4,1821): int n, per
	 * activity string title, bool button[, string label, int action: 114 the recharge dialog, for an
	 * activity not yet reached], int lines x string (RewardPanel.populate).
	 */
	String rewardList(Connection c, Frame f) throws IOException {
		Reply r = new Reply(Reply.GAME, 1821).writeInt(LEVELS.length - 1);
		for (int level = 2; level <= LEVELS.length; level++) {
			boolean reached = c.role != null && c.role.recharged >= LEVELS[level - 1];
			// The title and lines are markup, as RewardListBuilder lays them out.
			r.writeString("<font fcolor=ffaa2f>累计充值" + LEVELS[level - 1] + "金币").writeBoolean(!reached);
			if (!reached) {
				r.writeString("去充值").writeInt(114);
			}
			r.writeInt(1).writeString("<font fcolor=ffffff>成为VIP" + level + "，领取VIP" + level + "礼包" + (reached ? "（已达成）" : ""));
		}
		c.send(r);
		return "recharge activities -> (4,1821) " + (LEVELS.length - 1);
	}
}
