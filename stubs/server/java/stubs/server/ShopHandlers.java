/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * The shops (com.shop.ShopScreen through TeamManager): the equipment, gem, tool and wine-soul
 * shops and the mystery shop with its daily cap and refresh countdown. Buying takes the price from
 * the role's currency and puts the goods in its bag (the bag's 8051 change block).
 */
package stubs.server;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ShopHandlers {

	/** Bag tabs (ItemStore's lists): equipment, usable things, gems. */
	static final int EQUIPMENT_TAB = 10001, USABLE_TAB = 10002, GEM_TAB = 10003;
	/** The mystery shop refreshes every half hour, and a role may buy there five times a day. */
	static final long MYSTERY_REFRESH = 30 * 60 * 1000L;
	static final int MYSTERY_DAILY = 5;

	/** One article of a shop: what ShopScreen.readItems reads. */
	static final class Article {
		final int index;
		final int template;
		final String name;
		final byte quality;
		final long price;
		final long salePrice;
		/** The most the client lets a player buy at once. */
		final int maxCount;
		final byte[] currencies;
		/** The bag tab the bought article goes to: equipment (1xx), gems (2xx), the rest usable. */
		final int tab;

		Article(int index, int template, String name, int quality, long price, long salePrice, int maxCount,
				int... currencies) {
			this.index = index;
			this.template = template;
			this.name = name;
			this.quality = (byte) quality;
			this.price = price;
			this.salePrice = salePrice;
			this.maxCount = maxCount;
			this.tab = index < 200 ? EQUIPMENT_TAB : index < 300 ? GEM_TAB : USABLE_TAB;
			this.currencies = new byte[currencies.length];
			for (int i = 0; i < currencies.length; i++) {
				this.currencies[i] = (byte) currencies[i];
			}
		}
	}

	/** The mystery shop's goods: what ShopScreen.applyTeamInfo reads for each. */
	static final class Goods {
		final int index;
		final String name;
		final int limit;
		final int costKind;
		final long cost;

		Goods(int index, String name, int limit, int costKind, long cost) {
			this.index = index;
			this.name = name;
			this.limit = limit;
			this.costKind = costKind;
			this.cost = cost;
		}
	}

	/** Equipment shop groups (8806): group id, its articles. */
	private static final Article[][] EQUIPMENT = {
			{ new Article(101, 2101, "铁剑", 1, 120, 100, 5, 3), new Article(102, 2102, "皮甲", 1, 100, 100, 5, 3) },
			{ new Article(103, 2103, "精钢剑", 2, 400, 300, 3, 3) } };
	/** Gem shop pages 1-3 (8803): gems of that level. */
	private static final String[] GEM_NAMES = { "红宝石", "蓝宝石", "绿宝石" };
	/** Tool shop (8807): bought with gold, or gold or coupons. */
	private static final Article[] TOOLS = { new Article(301, 2301, "小还丹", 1, 20, 20, 99, 3),
			new Article(302, 2302, "体力药水", 1, 50, 50, 99, 3, 2), new Article(303, 2303, "回城符", 1, 10, 10, 99, 2) };
	/** Wine-soul shop (8804): bought with the three wine souls. */
	private static final Article[] WINE = { new Article(401, 2401, "蓝酒魂礼包", 2, 5, 5, 10, 4),
			new Article(402, 2402, "紫酒魂礼包", 3, 3, 3, 10, 5), new Article(403, 2403, "金酒魂礼包", 4, 1, 1, 10, 6) };
	private static final Goods[] MYSTERY = { new Goods(1, "神秘宝箱", 3, 2, 50), new Goods(2, "高级强化石", 2, 3, 80) };

	/** Per role: the day, and the counts bought in the mystery shop that day: [0] all, [i] goods i. */
	private final Map<Long, int[]> mysteryBought = new HashMap<>();
	private final Map<Long, LocalDate> mysteryDay = new HashMap<>();
	private final long started = System.currentTimeMillis();

	/** (4,8806) equipment shop: long player. Reply (4,8806): bool, int groups, groups x (int id, articles). */
	String equipment(Connection c, Frame f) throws IOException {
		f.readLong();
		Reply r = new Reply(Reply.GAME, 8806).writeBoolean(true).writeInt(EQUIPMENT.length);
		for (int g = 0; g < EQUIPMENT.length; g++) {
			r.writeInt(g + 1);
			writeArticles(r, EQUIPMENT[g]);
		}
		c.send(r);
		return "equipment shop -> (4,8806) " + EQUIPMENT.length + " groups";
	}

	/**
	 * (4,8803) a gem page: long player, int page 1-3. The mystery shop's exchange sends the same id
	 * with the goods' index and the count instead of the player. Reply (4,8803): bool, articles.
	 */
	String gemPageOrExchange(Connection c, Frame f) throws IOException {
		long first = f.readLong();
		int second = f.readInt();
		if (c.role == null || first != c.role.id) {
			return exchange(c, (int) first, second);
		}
		Reply r = new Reply(Reply.GAME, 8803);
		if (second < 1 || second > GEM_NAMES.length) {
			c.send(r.writeBoolean(false).writeString("没有这一页"));
			return "gem page " + second + " -> refused";
		}
		c.send(writeArticles(r.writeBoolean(true), gems(second)));
		return "gem page " + second + " -> (4,8803) " + GEM_NAMES.length + " gems";
	}

	/** (4,8807) tool shop, no body. Reply (4,8807): bool, articles. */
	String tools(Connection c, Frame f) throws IOException {
		c.send(writeArticles(new Reply(Reply.GAME, 8807).writeBoolean(true), TOOLS));
		return "tool shop -> (4,8807) " + TOOLS.length + " tools";
	}

	/** (4,8804) wine-soul shop: long player. Reply (4,8804): bool, long x3 the wine souls, articles. */
	String wine(Connection c, Frame f) throws IOException {
		f.readLong();
		Reply r = new Reply(Reply.GAME, 8804).writeBoolean(true);
		for (int i = 0; i < 3; i++) {
			r.writeLong(c.role == null ? 0 : c.role.wineSouls[i]);
		}
		c.send(writeArticles(r, WINE));
		return "wine-soul shop -> (4,8804)";
	}

	/**
	 * (4,8809) mystery shop, no body. Reply (4,8809): u8 n x (u8 currency, long balance), int goods,
	 * goods x (int index, string name, int icon, int remaining, int limit, u8 n x (u8 kind, long
	 * amount), u8 n x u8 currency, long amount, int item (-1: none), string description, u8 rank,
	 * u8 quality, u8 tags), int daily limit, int bought today, long millis to the next refresh.
	 */
	String mystery(Connection c, Frame f) throws IOException {
		if (c.role == null) {
			return "mystery shop before entering -> no reply";
		}
		Role role = c.role;
		Reply r = new Reply(Reply.GAME, 8809).writeByte(3);
		for (int kind = 1; kind <= 3; kind++) {
			r.writeByte(kind).writeLong(role.currency(kind));
		}
		r.writeInt(MYSTERY.length);
		for (Goods g : MYSTERY) {
			r.writeInt(g.index).writeString(g.name).writeInt(1400 + g.index).writeInt(g.limit - bought(role.id, g.index))
					.writeInt(g.limit);
			r.writeByte(1).writeByte(g.costKind).writeLong(g.cost);
			r.writeByte(0).writeLong(0).writeInt(-1).writeString(g.name + "：神秘商人的珍藏").writeByte(g.index)
					.writeByte(2).writeByte(0);
		}
		long sinceStart = System.currentTimeMillis() - started;
		r.writeInt(MYSTERY_DAILY).writeInt(boughtToday(role.id)).writeLong(MYSTERY_REFRESH - sinceStart % MYSTERY_REFRESH);
		c.send(r);
		return "mystery shop -> (4,8809) " + MYSTERY.length + " goods, bought " + boughtToday(role.id) + "/"
				+ MYSTERY_DAILY;
	}

	/**
	 * (4,8805) buy: long player, short article index, short count. Reply (4,8805): bool true and the
	 * bag's change block (PacketHandler.onResponse8051), then the balances (8601); or bool false,
	 * string reason.
	 */
	String buy(Connection c, Frame f) throws IOException {
		f.readLong();
		int index = f.readShort();
		int count = f.readShort();
		Reply r = new Reply(Reply.GAME, 8805);
		Article a = article(index);
		Role role = c.role;
		String error = null;
		if (role == null || a == null) {
			error = "没有这件商品";
		} else if (count < 1 || count > a.maxCount) {
			error = "购买数量有误";
		} else if (role.currency(a.currencies[0]) < a.salePrice * count) {
			error = currencyName(a.currencies[0]) + "不足";
		}
		if (error != null) {
			c.send(r.writeBoolean(false).writeString(error));
			return "buy " + index + " x" + count + " -> refused, " + error;
		}
		Item item;
		synchronized (role) {
			role.addCurrency(a.currencies[0], -a.salePrice * count);
			item = a.tab == EQUIPMENT_TAB ? Item.equipment(a.name, 5, 1, (int) a.salePrice / 2)
					: Item.stack(a.tab, a.name, a.template, count, (int) a.salePrice / 2);
			item.camp = (byte) (a.quality - 1);
			item.slot = 1400 + a.quality;
			role.items.add(item);
		}
		c.send(itemAdded(r.writeBoolean(true), item));
		c.send(WorldEntry.money(role));
		return "buy '" + a.name + "' x" + count + " -> ok, " + currencyName(a.currencies[0]) + " left "
				+ role.currency(a.currencies[0]);
	}

	/** The mystery exchange: the goods' cost, the daily cap; the client then reloads the shop (8808). */
	private String exchange(Connection c, int index, int count) throws IOException {
		Role role = c.role;
		Goods g = null;
		for (Goods each : MYSTERY) {
			if (each.index == index) {
				g = each;
			}
		}
		String error = null;
		if (role == null || g == null) {
			error = "没有这件商品";
		} else if (count < 1 || count > g.limit - bought(role.id, index)) {
			error = "兑换数量有误";
		} else if (boughtToday(role.id) + count > MYSTERY_DAILY) {
			error = "今日购买次数已满";
		} else if (role.currency(g.costKind) < g.cost * count) {
			error = currencyName(g.costKind) + "不足";
		}
		if (error != null) {
			c.send(new Reply(Reply.GAME, 8803).writeBoolean(false).writeString(error));
			return "mystery exchange " + index + " x" + count + " -> refused, " + error;
		}
		Item item;
		synchronized (role) {
			role.addCurrency(g.costKind, -g.cost * count);
			mysteryBought.get(role.id)[0] += count;
			mysteryBought.get(role.id)[index] += count;
			item = Item.stack(USABLE_TAB, g.name, 1400 + g.index, count, (int) g.cost / 2);
			item.slot = 1400 + g.index;
			role.items.add(item);
		}
		c.send(itemAdded(new Reply(Reply.GAME, 8051), item));
		c.send(WorldEntry.money(role));
		c.send(new Reply(Reply.GAME, 8808));
		return "mystery exchange '" + g.name + "' x" + count + " -> ok, 8051, 8601, 8808";
	}

	/**
	 * The bag's change block (PacketHandler.onResponse8051): u8 tabs, per tab int tab, u8 n x (u8
	 * slot, item), u8 n x (long id, short count, int slot) updates, u8 n x long removed.
	 */
	static Reply itemAdded(Reply r, Item item) {
		r.writeByte(1).writeInt(item.tab).writeByte(1).writeByte(0);
		item.write(r);
		return r.writeByte(0).writeByte(0);
	}

	private int boughtToday(long roleId) {
		return bought(roleId, 0);
	}

	private int bought(long roleId, int goods) {
		LocalDate today = LocalDate.now();
		if (!today.equals(mysteryDay.get(roleId))) {
			mysteryDay.put(roleId, today);
			mysteryBought.put(roleId, new int[MYSTERY.length + 1]);
		}
		return mysteryBought.get(roleId)[goods];
	}

	private static Article[] gems(int level) {
		Article[] list = new Article[GEM_NAMES.length];
		for (int i = 0; i < list.length; i++) {
			long price = 30L * level * level;
			list[i] = new Article(200 + level * 10 + i, 2200 + level * 10 + i, level + "级" + GEM_NAMES[i], level, price,
					price, 20, 3, 2);
		}
		return list;
	}

	private static Article article(int index) {
		List<Article> all = new ArrayList<>();
		for (Article[] group : EQUIPMENT) {
			all.addAll(List.of(group));
		}
		for (int level = 1; level <= GEM_NAMES.length; level++) {
			all.addAll(List.of(gems(level)));
		}
		all.addAll(List.of(TOOLS));
		all.addAll(List.of(WINE));
		for (Article a : all) {
			if (a.index == index) {
				return a;
			}
		}
		return null;
	}

	/** Articles as ShopScreen.readItems reads them: int count, per article int index, int item, string name, u8 quality, long price, long sale price, u8 rank, int max count, u8 n x u8 currency, int icon. */
	private static Reply writeArticles(Reply r, Article[] articles) {
		r.writeInt(articles.length);
		for (int i = 0; i < articles.length; i++) {
			Article a = articles[i];
			r.writeInt(a.index).writeInt(a.template).writeString(a.name).writeByte(a.quality).writeLong(a.price)
					.writeLong(a.salePrice).writeByte(i).writeInt(a.maxCount).writeByte(a.currencies.length);
			for (byte kind : a.currencies) {
				r.writeByte(kind);
			}
			r.writeInt(1400 + a.quality);
		}
		return r;
	}

	private static String currencyName(int kind) {
		String[] names = { "", "银币", "礼券", "金币", "蓝酒魂", "紫酒魂", "金酒魂", "积分" };
		return kind > 0 && kind < names.length ? names[kind] : "货币";
	}
}
