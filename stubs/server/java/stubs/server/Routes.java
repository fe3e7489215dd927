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
		ActivityHandlers a = new ActivityHandlers(state);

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

		// Activity: the quest window (goals, guide, tasks) and the activity screens.
		game.on(4, 12000, a::questTabs);
		game.on(4, 12001, a::goals);
		game.on(4, 12002, a::goalReward);
		game.on(4, 12003, a::guide);
		game.on(4, 12005, a::collect);
		game.on(4, 6012, a::tasks);
		game.on(4, 6014, a::accept);
		game.on(4, 6005, a::handIn);
		game.on(4, 8302, a::rankings);
		game.on(4, 8303, a::ranking);
		game.on(4, 8045, a::flowerOrEgg);
		game.on(4, 8305, a::wars);
		game.on(4, 8306, a::war);
		game.on(4, 7813, a::signInList);
		game.on(4, 7812, a::signInTake);
		game.on(4, 7823, a::activityPoints);
		game.on(4, 7824, a::activityBox);
		game.on(4, 8300, a::dailyGuide);
		game.on(4, 8304, a::dailySubmit);
		game.on(4, 8012, a::craftTier);
		game.on(4, 8041, a::craftMaterials);
		game.on(4, 8013, a::craft);
		game.on(4, 8852, a::giftTake);
		game.on(4, 12500, a::energyRanking);
		game.on(4, 12501, a::energyHelp);
		game.on(4, 12006, a::activityList);
		// entering the world also tells the sign-in state (7807, 7820) and the online gift (8851)
		game.on(4, 7802, (c, f) -> g.enterWorld(c, f) + a.afterEnter(c));
	}
}
