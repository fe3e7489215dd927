package com.cyvolia.io;

/**
 * Reads big-endian fields: byte, short, int, long, boolean (one byte), and strings as an int byte
 * count followed by that many UTF-8 bytes.
 */
public interface DataReader {

	byte readByte();

	short readShort();

	int readInt();

	long readLong();

	boolean readBoolean();

	String readString();

	void readBytes(byte[] result);

	void readFully(byte[] result);

	void skip(int n);

	void close();

	/** A count or id: an int. */
	default int readCount() {
		return readInt();
	}

	/** A sprite id: a long. */
	default long readId() {
		return readLong();
	}

	default int readValue() {
		return readInt();
	}

	/** The success flag that opens a reply: a boolean. */
	default boolean isSuccess() {
		return readBoolean();
	}

	/** Moves the read position; only readers over a whole array can go back. */
	default void setPosition(int position) {
		throw new UnsupportedOperationException();
	}
}
