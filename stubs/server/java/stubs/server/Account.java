/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * A registered account as the platform server keeps it.
 */
package stubs.server;

final class Account {

	final long id;
	final String name;
	String password;
	/** Password-protection question index (0..5), -1 when none is set. */
	byte question = -1;
	String answer = "";
	/** Time of the last login, sent back in the login reply (2,0). */
	long lastLogin;

	Account(long id, String name, String password) {
		this.id = id;
		this.name = name;
		this.password = password;
	}
}
