/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * The one place that maps each request (type, id) to its handler, for each listener. A feature
 * adds its messages here. Each handler sends its replies and returns a one-line summary for the
 * log.
 */
package stubs.server;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class Routes {

	interface Handler {
		String handle(Connection c, Frame f) throws IOException;
	}

	static final class Table {
		private final Map<Integer, Handler> handlers = new HashMap<>();

		private void on(int type, int id, Handler h) {
			handlers.put((type << 16) | (id & 0xffff), h);
		}

		Handler find(int type, int id) {
			return handlers.get((type << 16) | (id & 0xffff));
		}
	}

	final Table platform = new Table();
	final Table game = new Table();

	Routes(State state) {
		PlatformHandlers p = new PlatformHandlers(state);
		GameHandlers g = new GameHandlers(state);

		// Platform (account) server, type 2, ServerMessages on the client.
		platform.on(2, 0, p::guestLogin);
		platform.on(2, 1, p::register);
		platform.on(2, 3, p::setProtection);
		platform.on(2, 4, p::resetPassword);
		platform.on(2, 5, p::securityQuestion);
		platform.on(2, 6, p::changePassword);
		platform.on(2, 10, p::accountCheck);
		platform.on(2, 99, p::serverList);
		platform.on(2, 7005, p::accountCentre);

		// Game server: login, heartbeat and update check are type 2, the game itself type 4.
		game.on(2, 2, g::login);
		game.on(2, 88, g::heartbeat);
		game.on(2, 14, g::updateCheck);
		game.on(4, 7801, g::roleList);
		game.on(4, 7822, g::roleList);
		game.on(4, 7933, g::randomName);
		game.on(4, 7800, g::createRole);
		game.on(4, 7804, g::deleteRole);
		game.on(4, 7802, g::enterWorld);
		game.on(4, 7803, g::leaveWorld);
		game.on(4, 1804, g::changeScene);
		game.on(4, 1801, g::position);

		// Social: chat, GM messages, mail, friends, mentor, romance, quiz (SocialHandlers).
		SocialHandlers s = new SocialHandlers(state);
		game.on(4, 7600, s::chat);
		game.on(4, 101, s::gmMessage);
		game.on(4, 5000, s::mailList);
		game.on(4, 5001, s::mailRead);
		game.on(4, 5002, s::mailDelete);
		game.on(4, 5003, s::mailSend);
		game.on(4, 5005, s::mailTake);
		game.on(4, 7103, s::relationList);
		game.on(4, 7106, s::relationCheck);
		game.on(4, 7100, s::relationAdd);
		game.on(4, 7102, s::relationDelete);
		game.on(4, 7104, s::relationAction);
		game.on(4, 7110, s::mentorCreate);
		game.on(4, 7111, s::mentorList);
		game.on(4, 7112, s::mentorAct);
		game.on(4, 7113, s::mentorRecommend);
		game.on(4, 7114, s::mentorRemove);
		game.on(4, 8551, s::romanceList);
		game.on(4, 8552, s::romanceInvite);
		game.on(4, 10000, s::quizOpen);
		game.on(4, 10002, s::quizAnswer);
	}
}
