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

		// Arena (issue 20): arena, demon hunt, camp, star map, tavern, wine soul.
		ArenaHandlers arena = new ArenaHandlers(state);
		game.on(4, 1904, arena::board);
		game.on(4, 1606, arena::opponents);
		game.on(4, 1910, arena::buyAttempts);
		game.on(4, 1913, arena::claim);
		game.on(4, 1926, arena::heroes);
		game.on(4, 1927, arena::rewards);
		game.on(4, 1909, arena::challenge);
		game.on(4, 13500, arena::huntEnter);
		game.on(4, 13501, arena::huntPrice);
		game.on(4, 13502, arena::huntBuff);
		game.on(4, 13503, arena::huntClear);
		game.on(4, 13504, arena::huntChallenge);
		game.on(4, 13507, arena::huntInfo);
		game.on(4, 7818, arena::joinCamp);
		game.on(4, 8704, arena::wineInfo);
		for (int id = 8705; id <= 8708; id++) {
			game.on(4, id, arena::offering);
		}
		game.on(4, 8651, arena::wineClaim);
		game.on(4, 8025, arena::tavernPages);
		game.on(4, 8039, arena::tavernGenerals);
		game.on(4, 8027, arena::tavernGeneral);
		game.on(4, 8015, arena::tavernRecruit);
		game.on(4, 8016, arena::tavernDismiss);
		game.on(4, 7601, arena::starMap);
		game.on(4, 7602, arena::starCost);
		game.on(4, 7609, arena::lightStar);
	}
}
