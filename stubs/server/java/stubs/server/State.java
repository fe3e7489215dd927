/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * The small state both listeners share: the server list, accounts and roles. With a state file it
 * is loaded at start and written after each change, so a restarted server still knows them.
 */
package stubs.server;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class State {

	/** The role list screen has three slots. */
	static final int MAX_ROLES = 3;

	final List<ServerInfo> servers = new ArrayList<>();
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final List<Role> roles = new ArrayList<>();
	private long nextAccountId = 10001;
	private long nextRoleId = 100001;
	private final Path file;

	State(Path file) throws IOException {
		this.file = file;
		if (file != null && Files.exists(file)) {
			load();
		}
	}

	synchronized ServerInfo server(int id) {
		for (ServerInfo s : servers) {
			if (s.id == id) {
				return s;
			}
		}
		return null;
	}

	synchronized Account account(String name) {
		return accounts.get(name);
	}

	synchronized Account register(String name, String password) {
		if (accounts.containsKey(name)) {
			return null;
		}
		Account a = new Account(nextAccountId++, name, password);
		accounts.put(name, a);
		save();
		return a;
	}

	/** A new account for a player who plays without one: "guest" and its id, a random password. */
	synchronized Account registerGuest() {
		long id = nextAccountId++;
		Account a = new Account(id, "guest" + id, Long.toString(Double.doubleToLongBits(Math.random()) & 0xffffffL, 36));
		accounts.put(a.name, a);
		save();
		return a;
	}

	synchronized List<Role> roles(String account, int serverId) {
		List<Role> list = new ArrayList<>();
		for (Role r : roles) {
			if (r.account.equals(account) && r.serverId == serverId) {
				list.add(r);
			}
		}
		return list;
	}

	synchronized Role role(String account, long id) {
		for (Role r : roles) {
			if (r.id == id && r.account.equals(account)) {
				return r;
			}
		}
		return null;
	}

	synchronized boolean nameTaken(int serverId, String name) {
		for (Role r : roles) {
			if (r.serverId == serverId && r.name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** The role of that id, or null. */
	synchronized Role roleById(long id) {
		for (Role r : roles) {
			if (r.id == id) {
				return r;
			}
		}
		return null;
	}

	/** The role of that name on that server, or null. */
	synchronized Role roleNamed(int serverId, String name) {
		for (Role r : roles) {
			if (r.serverId == serverId && r.name.equals(name)) {
				return r;
			}
		}
		return null;
	}

	synchronized Role createRole(String account, int serverId, String name, byte job, byte icon) {
		Role r = new Role(nextRoleId++, account, serverId, name, job, icon);
		roles.add(r);
		save();
		return r;
	}

	synchronized boolean deleteRole(Role r) {
		boolean removed = roles.remove(r);
		save();
		return removed;
	}

	/** Writes the state file, if there is one. Called after every change. */
	synchronized void save() {
		if (file == null) {
			return;
		}
		List<String> lines = new ArrayList<>();
		lines.add("next " + nextAccountId + " " + nextRoleId);
		for (Account a : accounts.values()) {
			lines.add("account " + a.id + " " + enc(a.name) + " " + enc(a.password) + " " + a.question + " "
					+ enc(a.answer) + " " + a.lastLogin);
		}
		for (Role r : roles) {
			lines.add("role " + r.id + " " + enc(r.account) + " " + r.serverId + " " + enc(r.name) + " " + r.job + " "
					+ r.icon + " " + r.level + " " + r.exp + " " + r.zone + " " + r.room + " " + r.map + " " + r.x
					+ " " + r.y + " " + r.stamina);
		}
		try {
			if (file.getParent() != null) {
				Files.createDirectories(file.getParent());
			}
			Files.write(file, lines, StandardCharsets.UTF_8);
		} catch (IOException e) {
			Connection.log("state not saved: " + e);
		}
	}

	private void load() throws IOException {
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			String[] f = line.trim().split(" ");
			switch (f[0]) {
			case "next":
				nextAccountId = Long.parseLong(f[1]);
				nextRoleId = Long.parseLong(f[2]);
				break;
			case "account": {
				Account a = new Account(Long.parseLong(f[1]), dec(f[2]), dec(f[3]));
				a.question = Byte.parseByte(f[4]);
				a.answer = dec(f[5]);
				a.lastLogin = Long.parseLong(f[6]);
				accounts.put(a.name, a);
				break;
			}
			case "role": {
				Role r = new Role(Long.parseLong(f[1]), dec(f[2]), Integer.parseInt(f[3]), dec(f[4]),
						Byte.parseByte(f[5]), Byte.parseByte(f[6]));
				r.level = Short.parseShort(f[7]);
				r.exp = Integer.parseInt(f[8]);
				r.zone = Short.parseShort(f[9]);
				r.room = Integer.parseInt(f[10]);
				r.map = Integer.parseInt(f[11]);
				r.x = Short.parseShort(f[12]);
				r.y = Short.parseShort(f[13]);
				r.stamina = Integer.parseInt(f[14]);
				roles.add(r);
				break;
			}
			default:
				break;
			}
		}
	}

	private static String enc(String s) {
		// URLEncoder never writes "~", so it marks an empty string and keeps the field present.
		return s.isEmpty() ? "~" : URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private static String dec(String s) {
		return s.equals("~") ? "" : URLDecoder.decode(s, StandardCharsets.UTF_8);
	}
}
