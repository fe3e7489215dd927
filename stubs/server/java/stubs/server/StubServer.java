/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * Starts both listeners on this machine and runs until killed, logging one line per request:
 *
 *   java -cp <classes> stubs.server.StubServer [--platform-port=9526] [--game-port=9527]
 *        [--host=127.0.0.1] [--bind=127.0.0.1] [--servers=1] [--state=FILE] [--start-silver=N] [--start-level=N] [--hold=ID]
 *
 * The platform port defaults to the client's GameConfig.platformPort (system property
 * game.server.port, else 9526); the game server's address is what the server list (2,99) hands the
 * client. Port 0 takes a free port. Without --state the accounts and roles live in memory only; an
 * in-process caller can stop() and start() again and keep them. --hold=ID answers each request with
 * that message id 5 s late, as a slow server would, so the client's wait and its timeout show.
 */
package stubs.server;

import java.io.IOException;
import java.nio.file.Path;

public final class StubServer {

	private int platformPort;
	private int gamePort;
	private final String host;
	private final String bind;
	private final int serverCount;
	private final State state;
	private final Routes routes;
	private Listener platform;
	private Listener game;

	public StubServer(int platformPort, int gamePort, String host, String bind, int serverCount, Path stateFile)
			throws IOException {
		this.platformPort = platformPort;
		this.gamePort = gamePort;
		this.host = host;
		this.bind = bind;
		this.serverCount = serverCount;
		this.state = new State(stateFile);
		this.routes = new Routes(state);
	}

	/** Options as in the class comment; each also reads a system property stub.<name>. */
	public static StubServer fromArgs(String... args) throws IOException {
		String platformPort = System.getProperty("stub.platform-port", System.getProperty("game.server.port", "9526"));
		String gamePort = System.getProperty("stub.game-port", "9527");
		String host = System.getProperty("stub.host", System.getProperty("game.server.host", "127.0.0.1"));
		String bind = System.getProperty("stub.bind", "127.0.0.1");
		String servers = System.getProperty("stub.servers", "1");
		String stateFile = System.getProperty("stub.state", "");
		String startSilver = System.getProperty("stub.start-silver", String.valueOf(Role.startSilver));
		String startLevel = System.getProperty("stub.start-level", String.valueOf(Role.startLevel));
		String hold = System.getProperty("stub.hold", String.valueOf(Connection.hold));
		for (String a : args) {
			int eq = a.indexOf('=');
			String key = eq < 0 ? a : a.substring(0, eq);
			String value = eq < 0 ? "" : a.substring(eq + 1);
			switch (key) {
			case "--platform-port":
				platformPort = value;
				break;
			case "--game-port":
				gamePort = value;
				break;
			case "--host":
				host = value;
				break;
			case "--bind":
				bind = value;
				break;
			case "--servers":
				servers = value;
				break;
			case "--state":
				stateFile = value;
				break;
			case "--start-silver":
				startSilver = value;
				break;
			case "--start-level":
				startLevel = value;
				break;
			case "--hold":
				hold = value;
				break;
			default:
				throw new IllegalArgumentException("unknown option " + a);
			}
		}
		Role.startSilver = Integer.parseInt(startSilver);
		Role.startLevel = Short.parseShort(startLevel);
		Connection.hold = Integer.parseInt(hold);
		return new StubServer(Integer.parseInt(platformPort), Integer.parseInt(gamePort), host, bind,
				Integer.parseInt(servers), stateFile.isEmpty() ? null : Path.of(stateFile));
	}

	/** Opens both listeners. The first start fixes the ports, so a restart reuses them. */
	public synchronized void start() throws IOException {
		game = new Listener("game", bind, gamePort, routes.game);
		gamePort = game.port();
		platform = new Listener("platform", bind, platformPort, routes.platform);
		platformPort = platform.port();
		synchronized (state) {
			state.servers.clear();
			for (int i = 1; i <= serverCount; i++) {
				state.servers.add(new ServerInfo(i, i + "服", host, gamePort, (byte) 0, ""));
			}
		}
		game.start();
		platform.start();
		Connection.log("platform server on " + bind + ":" + platformPort + ", game server on " + bind + ":"
				+ gamePort + " (listed as " + host + ":" + gamePort + ")");
	}

	/** Closes both listeners and every open link; the client shows its disconnect dialog. */
	public synchronized void stop() {
		if (platform != null) {
			platform.stop();
		}
		if (game != null) {
			game.stop();
		}
		Connection.log("stopped");
	}

	public int platformPort() {
		return platformPort;
	}

	public int gamePort() {
		return gamePort;
	}

	public static void main(String[] args) throws IOException {
		fromArgs(args).start();
	}
}
