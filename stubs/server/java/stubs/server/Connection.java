/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * One client socket: reads frames, hands each to its handler in Routes, writes the replies, and
 * logs one line per request. It also holds what the game server knows of this link: the account
 * logged in, the server picked and the role in the world.
 */
package stubs.server;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

final class Connection implements Runnable {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
	private static final int MAX_LENGTH = 1 << 20;

	private final Socket socket;
	private final Routes.Table table;
	private final String name;
	private final OutputStream out;

	/** StubServer's --hold: requests with this message id are answered HOLD_MILLIS late (-1: none). */
	static int hold = -1;
	static final long HOLD_MILLIS = 5000;

	/** Set by the game login (2,2); on a platform link by the account check (2,10). */
	Account account;
	int serverId;
	/** Set on entering the world (7802). */
	Role role;

	Connection(Socket socket, Routes.Table table, String side) throws IOException {
		this.socket = socket;
		this.table = table;
		this.name = side + " " + socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
		this.out = socket.getOutputStream();
	}

	void send(Reply r) throws IOException {
		byte[] b = r.toBytes();
		synchronized (out) {
			out.write(b);
			out.flush();
		}
	}

	void close() {
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}

	/** Refuses a request that needs a role in the world: the reply (its failure flag written) with the reason. */
	String refuseOutside(Reply r, String what) throws IOException {
		send(r.writeString("请先进入游戏"));
		return what + " before entering -> refused";
	}

	static void log(String line) {
		System.out.println(LocalTime.now().format(TIME) + " " + line);
	}

	@Override
	public void run() {
		log("[" + name + "] connected");
		try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
			while (true) {
				int length = in.readInt();
				if (length < 3 || length > MAX_LENGTH) {
					log("[" + name + "] bad frame length " + length + ", closing");
					break;
				}
				int type = in.readByte();
				int id = in.readShort();
				byte[] body = new byte[length - 3];
				in.readFully(body);
				Frame frame = new Frame(type, id, body);
				if (id == hold) {
					// held back, as by a slow server: answered later on a thread of its own
					log("[" + name + "] (" + type + "," + id + ") held back " + HOLD_MILLIS + " ms");
					Thread later = new Thread(() -> {
						try {
							Thread.sleep(HOLD_MILLIS);
							handle(frame);
						} catch (InterruptedException | IOException e) {
							log("[" + name + "] (" + type + "," + id + ") held back, not answered: " + e);
						}
					});
					later.setDaemon(true);
					later.start();
					continue;
				}
				handle(frame);
			}
		} catch (EOFException e) {
			// the client closed the link
		} catch (IOException e) {
			if (!socket.isClosed()) {
				log("[" + name + "] " + e);
			}
		} finally {
			close();
			log("[" + name + "] closed");
		}
	}

	private void handle(Frame f) throws IOException {
		String head = "[" + name + "] (" + f.type + "," + f.id + ")";
		Routes.Handler h = table.find(f.type, f.id);
		if (h == null) {
			log(head + " not handled here, " + f.remaining() + " body bytes, no reply");
			return;
		}
		String summary;
		try {
			summary = h.handle(this, f);
		} catch (RuntimeException e) {
			summary = "not answered: " + e;
		}
		log(head + " " + summary);
	}
}
