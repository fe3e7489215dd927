/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * The platform (account) server's answers, type 2: server list, register, login and the password
 * panels. Each reply has the layout that com/account/dispatch/ServerMessages reads for its id.
 */
package stubs.server;

import java.io.IOException;

final class PlatformHandlers {

	private final State state;

	PlatformHandlers(State state) {
		this.state = state;
	}

	/**
	 * (2,99) device info, sent at start and by "refresh server list": short, string, string, int,
	 * string, not read. Reply (2,99), the server list: u8 0, int minResourceVersion, string, int, int
	 * count, count x ServerEntry, bool debug, string serverVersion, string updateUrl, downloadUrl,
	 * resourceUrl, noticeUrl, string, string updateHint, string versionHint.
	 */
	String serverList(Connection c, Frame f) throws IOException {
		Reply r = new Reply(Reply.PLATFORM, 99);
		r.writeByte(0);
		// Resource version 0 and server version "V1.0" (GameConfig.versionName) offer no update.
		r.writeInt(0);
		r.writeString("");
		r.writeInt(0);
		synchronized (state) {
			r.writeInt(state.servers.size());
			for (ServerInfo s : state.servers) {
				s.write(r);
			}
		}
		r.writeBoolean(false);
		r.writeString("V1.0");
		r.writeString("");
		r.writeString("");
		r.writeString("");
		r.writeString("");
		r.writeString("");
		r.writeString("");
		r.writeString("");
		c.send(r);
		return "server list -> (2,99) " + state.servers.size() + " server(s)";
	}

	/**
	 * (2,10) account check, the typed login: string user, string password. Reply (2,10): u8 0; or
	 * u8 1, string error (shown in the client's message box).
	 */
	String accountCheck(Connection c, Frame f) throws IOException {
		String user = f.readString();
		String password = f.readString();
		Account a = state.account(user);
		Reply r = new Reply(Reply.PLATFORM, 10);
		if (a == null) {
			c.send(r.writeByte(1).writeString("帐号不存在"));
			return "account check '" + user + "' -> refused, no such account";
		}
		synchronized (state) {
			if (!a.password.equals(password)) {
				c.send(r.writeByte(1).writeString("密码错误"));
				return "account check '" + user + "' -> refused, wrong password";
			}
			a.lastLogin = System.currentTimeMillis();
			state.save();
		}
		c.account = a;
		c.send(r.writeByte(0));
		return "account check '" + user + "' -> ok, account " + a.id;
	}

	/**
	 * (2,0) quick play without a saved account, no body. A new guest account is made. Reply (2,0):
	 * u8 0, long lastLogin, string user, string password; the client then picks a server and logs
	 * in to it.
	 */
	String guestLogin(Connection c, Frame f) throws IOException {
		Account a = state.registerGuest();
		Reply r = new Reply(Reply.PLATFORM, 0);
		c.send(r.writeByte(0).writeLong(a.lastLogin).writeString(a.name).writeString(a.password));
		return "quick play -> guest account '" + a.name + "'";
	}

	/**
	 * (2,1) register: string user, string password, int zone, string device, short channel. Reply
	 * (2,1): u8 0, long accountId; or u8 1, string error.
	 */
	String register(Connection c, Frame f) throws IOException {
		String user = f.readString();
		String password = f.readString();
		Reply r = new Reply(Reply.PLATFORM, 1);
		Account a = user.isEmpty() || password.isEmpty() ? null : state.register(user, password);
		if (a == null) {
			c.send(r.writeByte(1).writeString(user.isEmpty() || password.isEmpty() ? "帐号和密码不能为空" : "该帐号已被注册"));
			return "register '" + user + "' -> refused";
		}
		c.send(r.writeByte(0).writeLong(a.id));
		return "register '" + user + "' -> ok, account " + a.id;
	}

	/**
	 * (2,3) set password protection: string user, string password, u8 question, string answer.
	 * Reply (2,3): u8 status, string text.
	 */
	String setProtection(Connection c, Frame f) throws IOException {
		String user = f.readString();
		String password = f.readString();
		byte question = f.readByte();
		String answer = f.readString();
		Account a = state.account(user);
		String error = a == null ? "帐号不存在" : !a.password.equals(password) ? "密码错误"
				: question < 0 ? "请选择密保问题" : null;
		Reply r = new Reply(Reply.PLATFORM, 3);
		if (error != null) {
			c.send(r.writeByte(1).writeString(error));
			return "set protection '" + user + "' -> refused, " + error;
		}
		synchronized (state) {
			a.question = question;
			a.answer = answer;
			state.save();
		}
		c.send(r.writeByte(0).writeString("密保设置成功"));
		return "set protection '" + user + "' -> ok";
	}

	/**
	 * (2,5) security question: string user. Reply (2,5): u8 0, u8 question; or u8 1, string error.
	 */
	String securityQuestion(Connection c, Frame f) throws IOException {
		String user = f.readString();
		Account a = state.account(user);
		Reply r = new Reply(Reply.PLATFORM, 5);
		if (a == null || a.question < 0) {
			c.send(r.writeByte(1).writeString(a == null ? "帐号不存在" : "该帐号没有设置密保"));
			return "security question '" + user + "' -> refused";
		}
		c.send(r.writeByte(0).writeByte(a.question));
		return "security question '" + user + "' -> " + a.question;
	}

	/**
	 * (2,4) reset password: string user, u8 question, string answer, string new password. Reply
	 * (2,4): u8 status, string text.
	 */
	String resetPassword(Connection c, Frame f) throws IOException {
		String user = f.readString();
		byte question = f.readByte();
		String answer = f.readString();
		String password = f.readString();
		Account a = state.account(user);
		Reply r = new Reply(Reply.PLATFORM, 4);
		String error = a == null ? "帐号不存在" : a.question < 0 ? "该帐号没有设置密保"
				: a.question != question || !a.answer.equals(answer) ? "密保答案错误" : null;
		if (error != null) {
			c.send(r.writeByte(1).writeString(error));
			return "reset password '" + user + "' -> refused, " + error;
		}
		synchronized (state) {
			a.password = password;
			state.save();
		}
		c.send(r.writeByte(0).writeString("密码重置成功"));
		return "reset password '" + user + "' -> ok";
	}

	/**
	 * (2,6) change password: string user, string old, string new. Reply (2,6): u8 status, string.
	 */
	String changePassword(Connection c, Frame f) throws IOException {
		String user = f.readString();
		String old = f.readString();
		String password = f.readString();
		Account a = state.account(user);
		Reply r = new Reply(Reply.PLATFORM, 6);
		if (a == null || !a.password.equals(old)) {
			c.send(r.writeByte(1).writeString(a == null ? "帐号不存在" : "密码错误"));
			return "change password '" + user + "' -> refused";
		}
		synchronized (state) {
			a.password = password;
			state.save();
		}
		c.send(r.writeByte(0).writeString("密码修改成功"));
		return "change password '" + user + "' -> ok";
	}

	/**
	 * (2,7005) account centre, no body: the account checked on this link (2,10). Reply (2,7005):
	 * string, shown in a message box.
	 */
	String accountCentre(Connection c, Frame f) throws IOException {
		Account a = c.account;
		String text = a == null ? "请先登录帐号"
				: "帐号：" + a.name + "（编号" + a.id + "），密保" + (a.question < 0 ? "未设置" : "已设置");
		c.send(new Reply(Reply.PLATFORM, 7005).writeString(text));
		return "account centre -> (2,7005) " + (a == null ? "no account on this link" : "account " + a.id);
	}
}
