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

		// Bag (issue 15): capacity, a tab's items, item tips, sell, expand, use; nobility; generals and their potential.
		BagHandlers bag = new BagHandlers(state);
		game.on(4, 8034, bag::capacity);
		game.on(4, 8001, bag::tab);
		game.on(4, 8002, bag::tips);
		game.on(4, 8033, bag::sell);
		game.on(4, 8048, bag::expand);
		game.on(4, 8049, bag::use);
		game.on(4, 7603, bag::nobility);
		game.on(4, 8080, bag::generals);
		game.on(4, 7620, bag::potential);
		game.on(4, 7621, bag::raisePotential);
		game.on(4, 7622, bag::activatePotential);
		game.on(4, 7623, bag::resetPotential);
		game.on(4, 7624, bag::activationCount);
		game.on(4, 7625, bag::inheritPotential);
	}
}
