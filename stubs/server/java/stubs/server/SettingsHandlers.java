/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * The settings screen's requests (com.app.settings): the options the server keeps, which come
 * back in the scene (1800), and the gift codes it knows, each good once per role.
 */
package stubs.server;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class SettingsHandlers {

	/** The gift codes: code, currency kind (Role.currency) and amount. */
	private static final Map<String, int[]> CODES = Map.of("WELCOME2013", new int[] { 2, 100 }, "GOLD888",
			new int[] { 3, 88 });

	/** "role id:code" of each code used. */
	private final Set<String> used = new HashSet<>();

	/**
	 * (4,1822) an option: int 0 others hidden (SettingsScreen's musicOff), 1 private chat refused, 2
	 * mail refused; bool on. No answer.
	 */
	String option(Connection c, Frame f) {
		int option = f.readInt();
		boolean on = f.readBoolean();
		if (c.role == null) {
			return "option " + option + " before entering -> ignored";
		}
		switch (option) {
		case 0:
			c.role.othersHidden = on;
			break;
		case 1:
			c.role.privateChatOff = on;
			break;
		case 2:
			c.role.mailOff = on;
			break;
		default:
			return "option " + option + " -> unknown";
		}
		return "option " + option + " = " + on + ", no reply";
	}

	/**
	 * (4,8407) gift code: string code. Answered by the notice (4,1899): string, which the client
	 * toasts as it closes its wait layer; a good code also adds its reward (8601).
	 */
	String giftCode(Connection c, Frame f) throws IOException {
		String code = f.readString().trim();
		int[] gift = CODES.get(code);
		String text;
		if (c.role == null || gift == null) {
			text = "兑换码无效";
		} else if (!used.add(c.role.id + ":" + code)) {
			text = "该兑换码已经使用过了";
		} else {
			c.role.addCurrency(gift[0], gift[1]);
			c.send(WorldEntry.money(c.role));
			text = "兑换成功，获得" + gift[1] + (gift[0] == 2 ? "礼券" : "金币");
		}
		c.send(new Reply(Reply.GAME, 1899).writeString(text));
		return "gift code '" + code + "' -> " + text;
	}
}
