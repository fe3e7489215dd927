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
		ForgeHandlers forge = g.forge;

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

		// Forge: the general list, a group's equipment, enhance, wash, weapon skill, transfer, upgrade;
		// gems: the equipment and its sockets, inlay, take out, compose.
		game.on(4, 8024, forge::generals);
		game.on(4, 8014, forge::group);
		game.on(4, 8007, forge::enhance);
		game.on(4, 8023, forge::clearCooldown);
		game.on(4, 8018, forge::wash);
		game.on(4, 8019, forge::directedWash);
		game.on(4, 8021, forge::replace);
		game.on(4, 8020, forge::skillWash);
		game.on(4, 8022, forge::skillConfirm);
		game.on(4, 8036, forge::transferPreview);
		game.on(4, 8008, forge::transferConfirm);
		game.on(4, 8090, forge::upgradeOptions);
		game.on(4, 8091, forge::upgrade);
		game.on(4, 8043, forge::gemEquipment);
		game.on(4, 8035, forge::sockets);
		game.on(4, 8006, forge::inlay);
		game.on(4, 8009, forge::takeOut);
		game.on(4, 8029, forge::composeInfo);
		game.on(4, 8005, forge::compose);
		game.on(4, 8030, forge::composeAll);
		game.on(4, 8001, forge::bagTab);
		game.on(4, 8002, forge::itemTips);
		// Lucky shake.
		game.on(4, 7710, forge::shakeInfo);
		game.on(4, 7711, forge::shakeFree);
		game.on(4, 7712, forge::shakeOnce);
		// Holy spirit.
		game.on(4, 7604, forge::spiritInfo);
		game.on(4, 7608, forge::spiritNotice);
		game.on(4, 7606, forge::spiritTrain);
		game.on(4, 7605, forge::spiritLooks);
		game.on(4, 7607, forge::spiritLook);
	}
}
