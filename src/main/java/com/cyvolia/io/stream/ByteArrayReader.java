/*
 * Reads fields in sequence from one array: each read starts at position and moves it past the
 * bytes it used, and the get, status, result, message and seconds methods are plain aliases of the
 * typed reads. Because setPosition can move position back, a caller may reread fields.
 */
package com.cyvolia.io.stream;

import com.cyvolia.io.ByteUtil;
import com.cyvolia.io.DataReader;

import java.nio.charset.StandardCharsets;

/**
 * DataReader over a byte array, in the encoding of {@link DataStreamReader}. A null array reads as
 * empty; reading past the end throws IndexOutOfBoundsException.
 */
public class ByteArrayReader implements DataReader {

	protected byte[] data;
	protected int position;

	public ByteArrayReader(byte[] data) {
		this.data = data == null ? new byte[0] : data;
	}

	@Override
	public byte readByte() {
		return data[position++];
	}

	@Override
	public short readShort() {
		short value = ByteUtil.readShort(data, position);
		position += 2;
		return value;
	}

	@Override
	public int readInt() {
		int value = ByteUtil.readInt(data, position);
		position += 4;
		return value;
	}

	@Override
	public long readLong() {
		long high = readInt();
		// The low int is masked so its sign bit does not spill into the high half: ints 1 and -1
		// give 0x1ffffffff.
		return (high << 32) | (readInt() & 0xffffffffL);
	}

	@Override
	public boolean readBoolean() {
		return readByte() != 0;
	}

	@Override
	public String readString() {
		int size = readInt();
		// A size past the end throws here, with position already moved past the count.
		String result = new String(data, position, size, StandardCharsets.UTF_8);
		position += size;
		return result;
	}

	@Override
	public void readBytes(byte[] result) {
		readFully(result);
	}

	@Override
	public void readFully(byte[] result) {
		System.arraycopy(data, position, result, 0, result.length);
		position += result.length;
	}

	@Override
	public void skip(int n) {
		// A position past the end is kept as it is; only the next read throws.
		position += n;
	}

	@Override
	public void close() {
		// Moving to the end makes hasExtra false.
		position = data.length;
	}

	public void release() {
		close();
	}

	@Override
	public void setPosition(int position) {
		this.position = position;
	}

	/** True while unread bytes remain, for optional fields at the end. */
	public boolean hasExtra() {
		return position < data.length;
	}

	public byte getByte() {
		return readByte();
	}

	public short getShort() {
		return readShort();
	}

	public int getInt() {
		return readInt();
	}

	public boolean getBoolean() {
		return readBoolean();
	}

	public String getString() {
		return readString();
	}

	/** The status byte that opens a reply, 0 for success. */
	public byte getStatus() {
		return readByte();
	}

	public byte getResult() {
		return readByte();
	}

	public byte readStatus() {
		return readByte();
	}

	public String getMessage() {
		return readString();
	}

	public int readSeconds() {
		return readInt();
	}
}
