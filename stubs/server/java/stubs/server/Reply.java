/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * One message to the client, written in the form its ReaderThread and ProtocolMessage read:
 * [int length of type + id + body][byte type][short id][body], big-endian, boolean as one byte,
 * string as an int byte count and UTF-8 bytes.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

final class Reply {

	/** Platform (account) messages, and the game login and heartbeat. */
	static final int PLATFORM = 2;
	/** Game messages. */
	static final int GAME = 4;

	final int type;
	final int id;
	private final ByteArrayOutputStream body = new ByteArrayOutputStream(128);

	Reply(int type, int id) {
		this.type = type;
		this.id = id;
	}

	Reply writeByte(int v) {
		body.write(v);
		return this;
	}

	Reply writeBoolean(boolean v) {
		return writeByte(v ? 1 : 0);
	}

	Reply writeShort(int v) {
		body.write(v >>> 8);
		body.write(v);
		return this;
	}

	Reply writeInt(int v) {
		body.write(v >>> 24);
		body.write(v >>> 16);
		body.write(v >>> 8);
		body.write(v);
		return this;
	}

	Reply writeLong(long v) {
		writeInt((int) (v >>> 32));
		return writeInt((int) v);
	}

	Reply writeString(String s) {
		byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
		writeInt(b.length);
		body.write(b, 0, b.length);
		return this;
	}

	int bodySize() {
		return body.size();
	}

	byte[] toBytes() {
		byte[] b = body.toByteArray();
		ByteArrayOutputStream out = new ByteArrayOutputStream(b.length + 7);
		int length = b.length + 3;
		out.write(length >>> 24);
		out.write(length >>> 16);
		out.write(length >>> 8);
		out.write(length);
		out.write(type);
		out.write(id >>> 8);
		out.write(id);
		out.write(b, 0, b.length);
		return out.toByteArray();
	}
}
