/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * The social area: chat, GM messages, mail, friends and blacklist, mentor links, romance and the
 * quiz. Besides the roles of State it knows a few other players who are always online; per-role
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
		final byte job;

		Player(long id, String name, int level, int job) {
			this.id = id;
			this.name = name;
			this.level = (short) level;
			this.job = (byte) job;
		}
	}

	/** The players of other accounts, always online. */
	final List<Player> others = List.of(new Player(900001, "云中鹤", 25, 1), new Player(900002, "花无缺", 18, 2),
			new Player(900003, "风清扬", 32, 3));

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
	 * echo); the big horn (8) costs a horn from the bag or gold, and also shows on the banner.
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
		boolean other = false;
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
		return "take attachment of " + id + " -> " + got.size() + " item(s) into the bag";
	}
}
