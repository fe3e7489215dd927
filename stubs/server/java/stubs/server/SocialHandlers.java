/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * The social area: chat, GM messages, mail (a gift taken is also told by the reward popup, 7004),
 * friends and blacklist, mentor links, romance and the quiz. Besides the roles of State it knows a few other players who are always online; per-role
 * state (mail boxes, relations) lives here, keyed by role id. Each reply has the layout that the
 * client's reader for its id reads (com/a/chat/ChatPanel, com/a/mail/MailScene,
 * com/a/net/handler/FriendController, com/app/social2/MentorPanel, com/a/quiz/QuizScreen).
 */
package stubs.server;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class SocialHandlers {

	/** Another player as the social lists show one. */
	static final class Player {
		final long id;
		final String name;
		final short level;
		/** 0 none, 1 圣殿, 2 条顿 (the camp the lists show). */
		final byte camp;

		Player(long id, String name, int level, int camp) {
			this.id = id;
			this.name = name;
			this.level = (short) level;
			this.camp = (byte) camp;
		}
	}

	/** The players of other accounts, always online. */
	final List<Player> others = List.of(new Player(910001, "云中鹤", 25, 1), new Player(910002, "花无缺", 18, 2),
			new Player(910003, "风清扬", 32, 0));

	/** Players another area knows by name (the legions' members), or null. */
	java.util.function.Function<String, Player> known = name -> null;

	/** Links of roles in the world that used a social request: a chat line reaches each of them. */
	private final Set<Connection> online = ConcurrentHashMap.newKeySet();

	private final State state;

	SocialHandlers(State state) {
		this.state = state;
	}

	private Connection in(Connection c) {
		if (c.role != null) {
			online.add(c);
		}
		online.removeIf(o -> o.role == null);
		return c;
	}

	/** The sender's name as a link the chat window opens the player menu from. */
	private static String nameLink(long id, String name) {
		return "<font fcolor=ffd24a line=default roleID=" + id + " playerName=" + name + ">" + name;
	}

	/** (4,7600) one chat line: u8 count 1, int channel, string sender, string body. */
	private static Reply line(int channel, String sender, String body) {
		return new Reply(Reply.GAME, 7600).writeByte(1).writeInt(channel).writeString(sender).writeString(body);
	}

	/**
	 * (4,7600) chat: int channel, string text (markup), and a long target role for a whisper (128).
	 * The line goes to every role online (the whisper to its target only, the sender shows its own
	 * echo); the big horn (8) costs a horn from the bag or gold (then the balances, 8601), and also
	 * shows on the banner.
	 */
	String chat(Connection c, Frame f) throws IOException {
		int channel = f.readInt();
		String text = f.readString();
		long target = f.remaining() >= 8 ? f.readLong() : -1;
		if (in(c).role == null) {
			return "chat before entering -> ignored";
		}
		Role me = c.role;
		if (text.trim().isEmpty()) {
			return "chat, empty line -> ignored";
		}
		if (channel == 8) {
			synchronized (state) {
				Item horn = null;
				for (Item i : me.items) {
					if ("大喇叭".equals(i.nickname)) {
						horn = i;
					}
				}
				if (horn != null) {
					me.items.remove(horn);
				} else if (me.gold >= HORN_GOLD) {
					me.gold -= HORN_GOLD;
					c.send(WorldEntry.money(me));
				} else {
					c.send(line(4, "", "元宝不足，无法使用大喇叭"));
					return "big horn, " + me.gold + " gold -> refused";
				}
			}
		}
		Reply r = line(channel, nameLink(me.id, me.name), text);
		if (channel == 128) {
			for (Connection o : online) {
				if (o.role != null && o.role.id == target) {
					o.send(r);
					return "whisper to " + target + " -> sent";
				}
			}
			for (Player p : others) {
				if (p.id == target) {
					return "whisper to " + p.name + " -> delivered";
				}
			}
			c.send(line(128, "", "对方不在线"));
			return "whisper to " + target + " -> not online";
		}
		for (Connection o : online) {
			o.send(r);
		}
		return "chat channel " + channel + " '" + text + "' -> (4,7600) to " + online.size() + " online";
	}

	/** Gold the big horn costs without a horn in the bag. */
	static final int HORN_GOLD = 10;

	/** (4,101) a message to the GM: string text. Reply (4,101): bool taken. */
	String gmMessage(Connection c, Frame f) throws IOException {
		String text = f.readString();
		boolean taken = in(c).role != null && text.trim().length() >= 10;
		c.send(new Reply(Reply.GAME, 101).writeBoolean(taken));
		return "GM message '" + text + "' -> " + (taken ? "taken" : "refused");
	}

	// ---------------------------------------------------------------------------------------
	// Mail: three boxes a role, 0 system, 1 inbox, 2 outbox (com/a/mail/MailScene).

	/** One mail in one box. */
	static final class Mail {
		final long id;
		/** The other party: the sender in the system box and inbox, the recipient in the outbox. */
		final String party;
		final String subject;
		final String body;
		final String date = LocalDate.now().toString();
		/** Set at each change: a list request with an older stamp gets the mail. */
		final long stamp;
		boolean read;
		/** The attachment: item names, each one of its bag tab; empty once taken or for none. */
		final List<Item> attachment = new ArrayList<>();

		Mail(long id, String party, String subject, String body, long stamp) {
			this.id = id;
			this.party = party;
			this.subject = subject;
			this.body = body;
			this.stamp = stamp;
		}
	}

	/** A box holds at most this many mails. */
	static final short MAIL_CAPACITY = 50;
	/** Icon of an attached item in the mail's strip (the placeholder of its bag tab). */
	static final int ATTACHMENT_ICON = 3584;

	private final Map<Long, List<List<Mail>>> mailboxes = new HashMap<>();
	private long nextMailId = 700001;
	private long clock = 1;

	/** A role's three boxes; a new role finds the welcome mail, with a gift, in its system box. */
	private synchronized List<List<Mail>> boxes(Role role) {
		List<List<Mail>> b = mailboxes.get(role.id);
		if (b == null) {
			b = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
			mailboxes.put(role.id, b);
			b.get(0).add(new Mail(nextMailId++, "系统", "服务器公告", "本服将于每周二早上维护一小时，敬请留意。", clock++));
			Mail gift = new Mail(nextMailId++, "系统", "新手礼包", "欢迎来到新手村！附件是为你准备的新手礼包，请及时提取。", clock++);
			gift.attachment.add(new Item(1, "回春丹"));
			gift.attachment.add(new Item(1, "大喇叭"));
			b.get(0).add(gift);
		}
		return b;
	}

	private static Mail find(List<Mail> box, long id) {
		for (Mail m : box) {
			if (m.id == id) {
				return m;
			}
		}
		return null;
	}

	/**
	 * (4,5000) a box: u8 box, long lastUpdate. Reply (4,5000): u8 box, short capacity, short 0,
	 * short 0 expired ids, short n, n x (long id, string party, string subject, u8 read, u8
	 * attachment taken or none, string date), long the box's new lastUpdate. Mails newer than
	 * lastUpdate, newest first.
	 */
	String mailList(Connection c, Frame f) throws IOException {
		byte kind = f.readByte();
		long since = f.readLong();
		if (in(c).role == null || kind < 0 || kind > 2) {
			return "mail box " + kind + " -> ignored";
		}
		Reply r = new Reply(Reply.GAME, 5000).writeByte(kind).writeShort(MAIL_CAPACITY).writeShort(0).writeShort(0);
		List<Mail> fresh = new ArrayList<>();
		synchronized (this) {
			for (Mail m : boxes(c.role).get(kind)) {
				if (m.stamp > since) {
					fresh.add(0, m);
				}
			}
			r.writeShort(fresh.size());
			for (Mail m : fresh) {
				r.writeLong(m.id).writeString(m.party).writeString(m.subject).writeByte(m.read ? 1 : 0)
						.writeByte(m.attachment.isEmpty() ? 1 : 0).writeString(m.date);
			}
			r.writeLong(clock);
		}
		c.send(r);
		return "mail box " + kind + " since " + since + " -> (4,5000) " + fresh.size() + " mail(s)";
	}

	/**
	 * (4,5001) read: u8 box, long id. Reply (4,5001): u8 0, string body, u8 attachment taken or
	 * none, u8 n, n x (int icon, short count); or u8 1, u8 0, string error.
	 */
	String mailRead(Connection c, Frame f) throws IOException {
		byte kind = f.readByte();
		long id = f.readLong();
		Reply r = new Reply(Reply.GAME, 5001);
		Mail m = null;
		synchronized (this) {
			if (in(c).role != null && kind >= 0 && kind <= 2) {
				m = find(boxes(c.role).get(kind), id);
			}
			if (m != null) {
				m.read = true;
				r.writeByte(0).writeString(m.body).writeByte(m.attachment.isEmpty() ? 1 : 0);
				r.writeByte(m.attachment.size());
				for (Item i : m.attachment) {
					r.writeInt(ATTACHMENT_ICON).writeShort(1);
				}
			}
		}
		if (m == null) {
			c.send(r.writeByte(1).writeByte(0).writeString("邮件不存在"));
			return "read mail " + id + " -> not found";
		}
		c.send(r);
		return "read mail " + id + " '" + m.subject + "' -> (4,5001), " + m.attachment.size() + " attached";
	}

	/** (4,5002) delete: u8 box, int n, n x long id. Reply (4,5002): u8 0; or u8 1, string error. */
	String mailDelete(Connection c, Frame f) throws IOException {
		byte kind = f.readByte();
		int n = f.readInt();
		Reply r = new Reply(Reply.GAME, 5002);
		if (in(c).role == null || kind < 0 || kind > 2) {
			c.send(r.writeByte(1).writeString("删除失败"));
			return "delete mail -> refused";
		}
		int removed = 0;
		synchronized (this) {
			List<Mail> box = boxes(c.role).get(kind);
			List<Mail> gone = new ArrayList<>();
			for (int i = 0; i < n; i++) {
				Mail m = find(box, f.readLong());
				if (m != null && !m.attachment.isEmpty()) {
					c.send(r.writeByte(1).writeString("请先提取附件"));
					return "delete mail with an attachment -> refused";
				}
				if (m != null) {
					gone.add(m);
				}
			}
			box.removeAll(gone);
			removed = gone.size();
		}
		c.send(r.writeByte(0));
		return "delete " + removed + " mail(s) from box " + kind + " -> ok";
	}

	/**
	 * (4,5003) send: string to, string subject, string body. The mail goes to the named player's
	 * inbox (a role of this server or one of the others), a copy to the sender's outbox, and an
	 * online recipient gets the new-mail push (4,5004): u8 box 1. Reply (4,5003): long id, string
	 * to, string subject, string date, long lastUpdate (read only when the outbox is loaded). An
	 * unknown name is refused with the server message (4,7811): string text.
	 */
	String mailSend(Connection c, Frame f) throws IOException {
		String to = f.readString().trim();
		String subject = f.readString();
		String body = f.readString();
		if (in(c).role == null) {
			return "send mail before entering -> ignored";
		}
		Role target = state.roleNamed(c.serverId, to);
		boolean other = known.apply(to) != null;
		for (Player p : others) {
			other |= p.name.equals(to);
		}
		if (target == null && !other) {
			c.send(new Reply(Reply.GAME, 7811).writeString("收件人“" + to + "”不存在"));
			return "send mail to '" + to + "' -> unknown name";
		}
		Mail copy;
		synchronized (this) {
			if (target != null) {
				boxes(target).get(1).add(new Mail(nextMailId++, c.role.name, subject, body, clock++));
			}
			copy = new Mail(nextMailId++, to, subject, body, clock++);
			copy.read = true;
			boxes(c.role).get(2).add(copy);
		}
		c.send(new Reply(Reply.GAME, 5003).writeLong(copy.id).writeString(to).writeString(subject)
				.writeString(copy.date).writeLong(copy.stamp));
		if (target != null) {
			for (Connection o : online) {
				if (o.role != null && o.role.id == target.id) {
					o.send(new Reply(Reply.GAME, 5004).writeByte(1));
				}
			}
		}
		return "send mail to '" + to + "' '" + subject + "' -> ok";
	}

	/**
	 * (4,5005) take the attachment: long id. The items go into the bag. Reply (4,5005): u8 0 or 1,
	 * string text.
	 */
	String mailTake(Connection c, Frame f) throws IOException {
		long id = f.readLong();
		Reply r = new Reply(Reply.GAME, 5005);
		Mail m = null;
		List<Item> got = new ArrayList<>();
		synchronized (this) {
			if (in(c).role != null) {
				m = find(boxes(c.role).get(0), id);
			}
			if (m != null) {
				got.addAll(m.attachment);
				m.attachment.clear();
			}
		}
		if (got.isEmpty()) {
			c.send(r.writeByte(1).writeString("没有可提取的附件"));
			return "take attachment of " + id + " -> nothing";
		}
		synchronized (state) {
			c.role.items.addAll(got);
			state.save();
		}
		c.send(r.writeByte(0).writeString("提取附件成功"));
		// The reward popup (恭喜你获得, RewardDialog; the client shows it at level 21 and above):
		// u8 n, n x (int icon, string name).
		Reply won = new Reply(Reply.GAME, 7004).writeByte(got.size());
		for (Item i : got) {
			won.writeInt(ATTACHMENT_ICON).writeString(i.nickname + "×" + i.bonusValue);
		}
		c.send(won);
		return "take attachment of " + id + " -> " + got.size() + " item(s) into the bag, (4,7004)";
	}

	// ---------------------------------------------------------------------------------------
	// Friends (type 1) and blacklist (type 2), per role (com/a/net/handler/FriendController).

	/** Role id -> type (1 friends, 2 blacklist) -> the players in that list, in the order added. */
	private final Map<Long, Map<Byte, List<Player>>> relations = new HashMap<>();
	private long listVersion = 1;

	private synchronized List<Player> relation(Role role, byte type) {
		return relations.computeIfAbsent(role.id, k -> new HashMap<>()).computeIfAbsent(type, k -> new ArrayList<>());
	}

	/** The player of that name: another role of this server, or one of the others. */
	private Player player(Connection c, String name) {
		for (Player p : others) {
			if (p.name.equals(name)) {
				return p;
			}
		}
		Role r = state.roleNamed(c.serverId, name);
		return r == null ? known.apply(name) : new Player(r.id, r.name, r.level, 0);
	}

	private boolean isOnline(long id) {
		for (Player p : others) {
			if (p.id == id) {
				return true;
			}
		}
		for (Connection o : online) {
			if (o.role != null && o.role.id == id) {
				return true;
			}
		}
		return false;
	}

	/** One row: string name, long id, int level, u8 camp, bool online, [offline: long since]. */
	private Reply row(Reply r, Player p) {
		boolean on = isOnline(p.id);
		r.writeString(p.name).writeLong(p.id).writeInt(p.level).writeByte(p.camp).writeBoolean(on);
		if (!on) {
			r.writeLong(System.currentTimeMillis() - 3600_000L);
		}
		return r;
	}

	/**
	 * (4,7103) a list: u8 type, long version. Reply (4,7103): u8 0, u8 type, short n, long version,
	 * n x (row, and for friends bool false: no pending request); or u8 1, string error.
	 */
	String relationList(Connection c, Frame f) throws IOException {
		byte type = f.readByte();
		f.readLong();
		Reply r = new Reply(Reply.GAME, 7103);
		if (in(c).role == null || (type != 1 && type != 2)) {
			c.send(r.writeByte(1).writeString("列表不存在"));
			return "relation list " + type + " -> refused";
		}
		synchronized (this) {
			List<Player> list = relation(c.role, type);
			r.writeByte(0).writeByte(type).writeShort(list.size()).writeLong(listVersion);
			for (Player p : list) {
				row(r, p);
				if (type == 1) {
					r.writeBoolean(false);
				}
			}
			c.send(r);
			return "relation list " + type + " -> (4,7103) " + list.size() + " row(s)";
		}
	}

	/**
	 * (4,7106) check a name before adding: string name. Reply (4,7106): u8 0, bool related, [u8
	 * the list it is in]; or u8 1, string error. The client then asks for the relation (7100).
	 */
	String relationCheck(Connection c, Frame f) throws IOException {
		String name = f.readString().trim();
		Reply r = new Reply(Reply.GAME, 7106);
		Player p = in(c).role == null ? null : player(c, name);
		if (p == null) {
			c.send(r.writeByte(1).writeString("玩家“" + name + "”不存在"));
			return "relation check '" + name + "' -> unknown";
		}
		if (p.id == c.role.id) {
			c.send(r.writeByte(1).writeString("不能添加自己"));
			return "relation check self -> refused";
		}
		synchronized (this) {
			for (byte type = 1; type <= 2; type++) {
				for (Player q : relation(c.role, type)) {
					if (q.id == p.id) {
						c.send(r.writeByte(0).writeBoolean(true).writeByte(type));
						return "relation check '" + name + "' -> already in list " + type;
					}
				}
			}
		}
		c.send(r.writeByte(0).writeBoolean(false));
		return "relation check '" + name + "' -> free";
	}

	/**
	 * (4,7100) add to a list: u8 type, string name. The player leaves the other list. Reply
	 * (4,7100): u8 0, u8 type, row; or u8 1, string error.
	 */
	String relationAdd(Connection c, Frame f) throws IOException {
		byte type = f.readByte();
		String name = f.readString().trim();
		Reply r = new Reply(Reply.GAME, 7100);
		Player p = in(c).role == null ? null : player(c, name);
		if (p == null || (type != 1 && type != 2) || p.id == c.role.id) {
			c.send(r.writeByte(1).writeString("玩家“" + name + "”不存在"));
			return "relation add '" + name + "' -> refused";
		}
		synchronized (this) {
			relation(c.role, (byte) (3 - type)).removeIf(q -> q.id == p.id);
			List<Player> list = relation(c.role, type);
			list.removeIf(q -> q.id == p.id);
			list.add(p);
			listVersion++;
		}
		c.send(row(r.writeByte(0).writeByte(type), p));
		return "relation add '" + name + "' to list " + type + " -> ok";
	}

	/** (4,7102) remove: u8 type, long id. Reply (4,7102): u8 0; or u8 1, string error. */
	String relationDelete(Connection c, Frame f) throws IOException {
		byte type = f.readByte();
		long id = f.readLong();
		Reply r = new Reply(Reply.GAME, 7102);
		boolean removed = false;
		synchronized (this) {
			if (in(c).role != null && (type == 1 || type == 2)) {
				removed = relation(c.role, type).removeIf(q -> q.id == id);
				listVersion++;
			}
		}
		if (!removed) {
			c.send(r.writeByte(1).writeString("对方不在列表中"));
			return "relation delete " + id + " from " + type + " -> not there";
		}
		c.send(r.writeByte(0));
		return "relation delete " + id + " from list " + type + " -> ok";
	}

	/**
	 * (4,7104) the action icon of an online friend's row (greet): long id. Reply (4,7104): u8 0,
	 * u8 4, string text (shown, the icon closes); u8 0, u8 3 when the player is gone.
	 */
	String relationAction(Connection c, Frame f) throws IOException {
		long id = f.readLong();
		Reply r = new Reply(Reply.GAME, 7104).writeByte(0);
		Player p = null;
		synchronized (this) {
			if (in(c).role != null) {
				for (Player q : relation(c.role, (byte) 1)) {
					if (q.id == id) {
						p = q;
					}
				}
			}
		}
		if (p == null) {
			c.send(r.writeByte(3));
			return "friend action " + id + " -> gone";
		}
		for (Connection o : online) {
			if (o.role != null && o.role.id == id) {
				o.send(line(128, nameLink(c.role.id, c.role.name), "向你打了个招呼"));
			}
		}
		c.send(r.writeByte(4).writeString("已向" + p.name + "打招呼"));
		return "friend action on " + p.name + " -> greeted";
	}

	// ---------------------------------------------------------------------------------------
	// Quiz (com/a/quiz/QuizScreen, com/a/net/handler/QuizHandler).

	/** Question, its four options, the index of the right one. */
	private static final String[][] QUESTIONS = {
			{ "新手村的村长住在哪里？", "村口", "村东", "铁匠铺旁", "码头", "0" },
			{ "一天有多少个时辰？", "十个", "十二个", "二十四个", "六个", "1" },
			{ "大喇叭的话会出现在哪里？", "只在私聊", "只在军团", "全服的喇叭栏", "不会显示", "2" }, };

	/** Role id -> {next question, score}. */
	private final Map<Long, int[]> quizzes = new HashMap<>();

	/**
	 * (4,10000) the quiz from the start (action 511), no body. Reply (4,10000): bool finished,
	 * [string question, u8 4, 4 x (string option, u8 index)], string score; then (4,10001) u8 2,
	 * bool false, which shows the quiz.
	 */
	String quizOpen(Connection c, Frame f) throws IOException {
		if (in(c).role == null) {
			return "quiz before entering -> ignored";
		}
		int[] q;
		synchronized (this) {
			q = quizzes.computeIfAbsent(c.role.id, k -> new int[2]);
		}
		c.send(question(q));
		if (q[0] >= QUESTIONS.length) {
			return "quiz -> (4,10000) finished";
		}
		c.send(new Reply(Reply.GAME, 10001).writeByte(2).writeBoolean(false));
		return "quiz -> (4,10000) question " + (q[0] + 1) + ", (4,10001) show";
	}

	private static Reply question(int[] q) {
		Reply r = new Reply(Reply.GAME, 10000).writeBoolean(q[0] >= QUESTIONS.length);
		if (q[0] < QUESTIONS.length) {
			String[] t = QUESTIONS[q[0]];
			r.writeString("第" + (q[0] + 1) + "题：" + t[0]).writeByte(4);
			for (int i = 0; i < 4; i++) {
				r.writeString(t[1 + i]).writeByte(i);
			}
		}
		return r.writeString("当前积分：" + q[1]);
	}

	/**
	 * (4,10002) an answer: u8 index. Reply (4,10001): u8 0 right or 1 wrong, string text; then the
	 * next question (4,10000). The last answer's end (4,10003): bool false goes before its result,
	 * as the client stacks the later box on top: the result shows first, then the end box, which
	 * closes the quiz (QuizHandler, DisableActivityCallback).
	 */
	String quizAnswer(Connection c, Frame f) throws IOException {
		byte index = f.readByte();
		if (in(c).role == null) {
			return "quiz answer before entering -> ignored";
		}
		int[] q;
		boolean right;
		String text;
		synchronized (this) {
			q = quizzes.computeIfAbsent(c.role.id, k -> new int[2]);
			if (q[0] >= QUESTIONS.length) {
				c.send(new Reply(Reply.GAME, 10003).writeBoolean(false));
				return "quiz answer after the end -> (4,10003)";
			}
			String[] t = QUESTIONS[q[0]];
			int answer = Integer.parseInt(t[5]);
			right = index == answer;
			if (right) {
				q[1] += 10;
			}
			text = right ? "回答正确，积分+10！" : "回答错误，正确答案是：" + t[1 + answer];
			q[0]++;
		}
		if (q[0] >= QUESTIONS.length) {
			c.send(new Reply(Reply.GAME, 10003).writeBoolean(false));
		}
		c.send(new Reply(Reply.GAME, 10001).writeByte(right ? 0 : 1).writeString(text));
		if (q[0] < QUESTIONS.length) {
			c.send(question(q));
			return "quiz answer " + index + " -> " + (right ? "right" : "wrong") + ", next question";
		}
		return "quiz answer " + index + " -> " + (right ? "right" : "wrong") + ", (4,10003) the end, score " + q[1];
	}

	// ---------------------------------------------------------------------------------------
	// Mentor and apprentice (com/app/social2/MentorPanel, through SubsystemHandler).

	/** A mentor link as the apprentice sees it: the mentor, the gifts left today, the log. */
	static final class Mentorship {
		final Player mentor;
		byte lessons = 3;
		final List<String> log = new ArrayList<>();

		Mentorship(Player mentor) {
			this.mentor = mentor;
		}
	}

	/** Role id -> its mentor (a new role, level 1, is an apprentice: role 2 in the panel). */
	private final Map<Long, Mentorship> mentors = new HashMap<>();
	/** A mentor takes apprentices from this level on. */
	static final int MENTOR_LEVEL = 20;

	/**
	 * (4,7110) ask a player to be the mentor: string name. Reply (4,7110): u8 0 (the client says
	 * to wait for the answer; the other players accept at once), or u8 1, string error.
	 */
	String mentorCreate(Connection c, Frame f) throws IOException {
		String name = f.readString().trim();
		Reply r = new Reply(Reply.GAME, 7110);
		Player p = in(c).role == null ? null : player(c, name);
		String error = null;
		synchronized (this) {
			if (p == null) {
				error = "玩家“" + name + "”不存在";
			} else if (mentors.containsKey(c.role.id)) {
				error = "你已经有师傅了";
			} else if (p.level < MENTOR_LEVEL) {
				error = "对方等级不足" + MENTOR_LEVEL + "级，不能收徒";
			} else {
				Mentorship m = new Mentorship(p);
				m.log.add(LocalDate.now() + " 拜" + p.name + "为师");
				mentors.put(c.role.id, m);
			}
		}
		if (error != null) {
			c.send(r.writeByte(1).writeString(error));
			return "mentor '" + name + "' -> refused, " + error;
		}
		c.send(r.writeByte(0));
		return "mentor '" + name + "' -> accepted";
	}

	/**
	 * (4,7111) the panel, no body. Reply (4,7111): u8 0, u8 role 2 (apprentice), u8 stage (1 none
	 * yet, 0 linked), [stage 0: u8 n, n x (long id, string name, u8 rank, short level, long
	 * cooldown, u8 gifts left), u8 m, m x string log line].
	 */
	String mentorList(Connection c, Frame f) throws IOException {
		if (in(c).role == null) {
			return "mentor list before entering -> ignored";
		}
		Reply r = new Reply(Reply.GAME, 7111).writeByte(0).writeByte(2);
		synchronized (this) {
			Mentorship m = mentors.get(c.role.id);
			if (m == null) {
				c.send(r.writeByte(1));
				return "mentor list -> (4,7111) none yet";
			}
			r.writeByte(0).writeByte(1).writeLong(m.mentor.id).writeString(m.mentor.name).writeByte(1)
					.writeShort(m.mentor.level).writeLong(0).writeByte(m.lessons);
			r.writeByte(m.log.size());
			for (String line : m.log) {
				r.writeString(line);
			}
			c.send(r);
			return "mentor list -> (4,7111) mentor " + m.mentor.name;
		}
	}

	/** Stamina an apprentice gives the mentor at a time (贡献). */
	static final int GIFT_STAMINA = 10;

	/**
	 * (4,7112) give the mentor stamina (贡献): long id. Reply (4,7112): u8 0, long cooldown, string
	 * log line, int mentor's virtue, string title, then the HUD's stamina (1603: int); or u8 1,
	 * string error.
	 */
	String mentorAct(Connection c, Frame f) throws IOException {
		long id = f.readLong();
		Reply r = new Reply(Reply.GAME, 7112);
		String line = null;
		synchronized (this) {
			Mentorship m = in(c).role == null ? null : mentors.get(c.role.id);
			if (m != null && m.mentor.id == id && m.lessons > 0 && c.role.stamina >= GIFT_STAMINA) {
				m.lessons--;
				c.role.stamina -= GIFT_STAMINA;
				line = LocalDate.now() + " 向" + m.mentor.name + "贡献了" + GIFT_STAMINA + "点体力";
				m.log.add(line);
			} else if (m != null && m.mentor.id == id) {
				c.send(r.writeByte(1).writeString(m.lessons > 0 ? "体力不足" : "今天的贡献次数已用完"));
				return "mentor gift -> refused";
			}
		}
		if (line == null) {
			c.send(r.writeByte(1).writeString("师徒关系不存在"));
			return "mentor gift " + id + " -> no link";
		}
		c.send(r.writeByte(0).writeLong(60_000L).writeString(line).writeInt(0).writeString(""));
		c.send(new Reply(Reply.GAME, 1603).writeInt(c.role.stamina));
		return "mentor gift -> " + line + ", stamina " + c.role.stamina;
	}

	/**
	 * (4,7113) recommended mentors, no body: the other players of mentor level. Reply (4,7113): u8
	 * 0, u8 n, n x (long id, string name, short level, u8 rank).
	 */
	String mentorRecommend(Connection c, Frame f) throws IOException {
		in(c);
		Reply r = new Reply(Reply.GAME, 7113).writeByte(0);
		List<Player> list = new ArrayList<>();
		for (Player p : others) {
			if (p.level >= MENTOR_LEVEL) {
				list.add(p);
			}
		}
		r.writeByte(list.size());
		for (Player p : list) {
			r.writeLong(p.id).writeString(p.name).writeShort(p.level).writeByte(1);
		}
		c.send(r);
		return "mentor recommend -> (4,7113) " + list.size() + " player(s)";
	}

	/** (4,7114) end the link: long id. Reply (4,7114): u8 0; or u8 1, string error. */
	String mentorRemove(Connection c, Frame f) throws IOException {
		long id = f.readLong();
		Reply r = new Reply(Reply.GAME, 7114);
		boolean removed;
		synchronized (this) {
			Mentorship m = in(c).role == null ? null : mentors.get(c.role.id);
			removed = m != null && m.mentor.id == id;
			if (removed) {
				mentors.remove(c.role.id);
			}
		}
		c.send(removed ? r.writeByte(0) : r.writeByte(1).writeString("师徒关系不存在"));
		return "mentor remove " + id + " -> " + (removed ? "ok" : "no link");
	}

	// ---------------------------------------------------------------------------------------
	// Romance (com/app/social/RomanceScreen, GiftDialog, through InviteHandler).

	/** Seconds before the list of players may be refreshed again. */
	static final long ROMANCE_REFRESH_MILLIS = 30_000L;

	/**
	 * (4,8551) the players to meet, no body. Reply (4,8551): bool true, long wait before the next
	 * refresh, u8 n, n x (long id, string name, int level).
	 */
	String romanceList(Connection c, Frame f) throws IOException {
		if (in(c).role == null) {
			return "romance list before entering -> ignored";
		}
		Reply r = new Reply(Reply.GAME, 8551).writeBoolean(true).writeLong(ROMANCE_REFRESH_MILLIS);
		r.writeByte(others.size());
		for (Player p : others) {
			r.writeLong(p.id).writeString(p.name).writeInt(p.level);
		}
		c.send(r);
		return "romance list -> (4,8551) " + others.size() + " player(s)";
	}

	/**
	 * (4,8552) invite a player: long id. Reply (4,8552): bool sent, [false: string error]. The
	 * other players accept at once: the pairing (4,8553) follows: bool shown, bool closed, bool
	 * legion page, bool open, long countdown, 2 x (long id, int icon, string name, int level),
	 * string title, 2 x string text line.
	 */
	String romanceInvite(Connection c, Frame f) throws IOException {
		long id = f.readLong();
		Reply r = new Reply(Reply.GAME, 8552);
		Player p = null;
		for (Player q : others) {
			if (q.id == id) {
				p = q;
			}
		}
		if (in(c).role == null || p == null) {
			c.send(r.writeBoolean(false).writeString("对方不在线"));
			return "romance invite " + id + " -> not online";
		}
		c.send(r.writeBoolean(true));
		Role me = c.role;
		c.send(new Reply(Reply.GAME, 8553).writeBoolean(true).writeBoolean(false).writeBoolean(false)
				.writeBoolean(true).writeLong(ROMANCE_REFRESH_MILLIS * 10).writeLong(me.id).writeInt(me.icon)
				.writeString(me.name).writeInt(me.level).writeLong(p.id).writeInt(1).writeString(p.name)
				.writeInt(p.level).writeString("情缘奇遇").writeString(p.name + "接受了你的邀请")
				.writeString("在倒计时结束前一起完成奇遇吧"));
		return "romance invite " + p.name + " -> accepted, (4,8553) pairing";
	}
}
