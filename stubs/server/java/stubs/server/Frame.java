/*
 * Stand-in for the game's platform (account) server and game server, not the real server.
 * One message read from the client: [int length of the rest][byte type][short id][body]. The body
 * fields are big-endian; a boolean is one byte; a string is an int byte count and UTF-8 bytes
 * (the client's ByteArrayWriter/ByteArrayReader).
 */
package stubs.server;

import java.nio.charset.StandardCharsets;

final class Frame {

	final int type;
	final int id;
	private final byte[] body;
	private int pos;

	Frame(int type, int id, byte[] body) {
		this.type = type;
		this.id = id;
		this.body = body;
	}

	/** The same message, read again from the start of its body. */
	Frame copy() {
		return new Frame(type, id, body);
	}

	int remaining() {
		return body.length - pos;
	}

	private void need(int n) {
		if (n < 0 || pos + n > body.length) {
			throw new IllegalStateException("body of (" + type + "," + id + ") ends at " + body.length
					+ ", wanted " + n + " more at " + pos);
		}
	}

	byte readByte() {
		need(1);
		return body[pos++];
	}

	boolean readBoolean() {
		return readByte() != 0;
	}

	short readShort() {
		need(2);
		short v = (short) (((body[pos] & 0xff) << 8) | (body[pos + 1] & 0xff));
		pos += 2;
		return v;
	}

	int readInt() {
		need(4);
		int v = ((body[pos] & 0xff) << 24) | ((body[pos + 1] & 0xff) << 16) | ((body[pos + 2] & 0xff) << 8)
				| (body[pos + 3] & 0xff);
		pos += 4;
		return v;
	}

	long readLong() {
		long high = readInt();
		return (high << 32) | (readInt() & 0xffffffffL);
	}

	String readString() {
		int n = readInt();
		need(n);
		String s = new String(body, pos, n, StandardCharsets.UTF_8);
		pos += n;
		return s;
	}
}
