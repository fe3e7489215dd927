/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * A role of one account on one server, with the player's stats and place in the world. The
 * derived stats grow with class and level.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Role {

	/** Room (scene) every new role starts in, and the local map resource it shows. */
	static final int START_ROOM = 1;
	static final int START_MAP = 1;

	final long id;
	final String account;
	final int serverId;
	final String name;
	/** Class from role creation, 1..3; the role list shows it as the class icon. */
	final byte job;
	/** Avatar icon from role creation. */
	final byte icon;
	short level = 1;
	int exp;
	short zone = 1;
	int room = START_ROOM;
	int map = START_MAP;
	short x = 300;
	short y = 500;
	int stamina = 100;
	/** The two currencies: silver (银两) and gold (元宝). */
	int silver = 50000;
	int gold = 500;
	/** What the role holds, in the order it was got. */
	final List<Item> items = new ArrayList<>();
	/** Battle (issue 19): the stages cleared, stage id -> stars (1..3). */
	final Map<Integer, Integer> stages = new HashMap<>();
	/** Battle (issue 19): the stages whose story the role has been told. */
	final Set<Integer> storiesSeen = new HashSet<>();

	Role(long id, String account, int serverId, String name, byte job, byte icon) {
		this.id = id;
		this.account = account;
		this.serverId = serverId;
		this.name = name;
		this.job = job;
		this.icon = icon;
	}

	int expToNext() {
		return 100 * level;
	}

	int health() {
		return 100 + 20 * level + (job == 1 ? 50 : 0);
	}

	int mana() {
		return 50 + 10 * level + (job == 3 ? 50 : 0);
	}

	int spirit() {
		return 10 + 2 * level;
	}

	int strength() {
		return (job == 1 ? 15 : 10) + 2 * level;
	}

	int intellect() {
		return (job == 3 ? 15 : 10) + 2 * level;
	}

	/** Odd and even avatar slots carry different icons; the parity stands for the gender. */
	byte gender() {
		return (byte) (icon & 1);
	}
}
