/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * A TCP listener on this machine: each accepted socket gets a Connection on its own thread. stop()
 * closes the listening socket and every open link, which the client sees as the server going away.
 */
package stubs.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Listener implements Runnable {

	private final String side;
	private final Routes.Table table;
	private final ServerSocket server;
	private final Set<Connection> open = ConcurrentHashMap.newKeySet();

	Listener(String side, String bind, int port, Routes.Table table) throws IOException {
		this.side = side;
		this.table = table;
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName(bind), port));
	}

	int port() {
		return server.getLocalPort();
	}

	void start() {
		new Thread(this, side + " listener").start();
	}

	void stop() {
		try {
			server.close();
		} catch (IOException ignored) {
		}
		for (Connection c : open) {
			c.close();
		}
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			Socket s;
			try {
				s = server.accept();
			} catch (IOException e) {
				break;
			}
			try {
				s.setTcpNoDelay(true);
				Connection c = new Connection(s, table, side);
				open.add(c);
				Thread t = new Thread(() -> {
					try {
						c.run();
					} finally {
						open.remove(c);
					}
				}, side + " link");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				Connection.log("[" + side + "] accept failed: " + e);
			}
		}
	}
}
