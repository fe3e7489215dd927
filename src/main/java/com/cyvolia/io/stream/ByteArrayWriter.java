package com.cyvolia.io.stream;

import com.cyvolia.io.ByteUtil;
import com.cyvolia.io.DataBlock;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Growing byte buffer written big-endian: boolean as one byte, strings as an int byte count and the
 * UTF-8 bytes, the form that {@link ByteArrayReader} and {@link DataStreamReader} read.
 */
public class ByteArrayWriter implements DataBlock {

	protected byte[] buf;
	protected int count;

	public ByteArrayWriter(int size) {
		buf = new byte[Math.max(size, 16)];
	}

	private void ensure(int extra) {
		if (count + extra > buf.length) {
			buf = Arrays.copyOf(buf, Math.max(buf.length * 2, count + extra));
		}
	}

	/** Moves the end of the written data to position; the following writes continue from there. */
	@Override
	public void seek(int position) {
		ensure(position - count);
		count = position;
	}

	@Override
	public void writeByte(int value) {
		ensure(1);
		buf[count++] = (byte) value;
	}

	@Override
	public void writeShort(int value) {
		ensure(2);
		buf[count++] = (byte) (value >>> 8);
		buf[count++] = (byte) value;
	}

	@Override
	public void writeInt(int value) {
		ensure(4);
		ByteUtil.writeInt(buf, count, value);
		count += 4;
	}

	@Override
	public void writeLong(long value) {
		writeInt((int) (value >>> 32));
		writeInt((int) value);
	}

	@Override
	public void writeBoolean(boolean value) {
		writeByte(value ? 1 : 0);
	}

	@Override
	public void writeString(String value) {
		byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
		writeInt(bytes.length);
		writeBytes(bytes);
	}

	public void writeBytes(byte[] bytes) {
		ensure(bytes.length);
		System.arraycopy(bytes, 0, buf, count, bytes.length);
		count += bytes.length;
	}

	public void write(byte value) {
		writeByte(value);
	}

	public void write(int value) {
		writeInt(value);
	}

	public void write(long value) {
		writeLong(value);
	}

	public void write(boolean value) {
		writeBoolean(value);
	}

	public void writeValue(int value) {
		writeInt(value);
	}

	public void writeId(int value) {
		writeInt(value);
	}

	/** A bag tab's score as a short, as TradeDialog writes it in the same request (8033). */
	public void writeRank(int value) {
		writeShort(value);
	}

	/**
	 * Seven bits per byte, lowest first; a set high bit means another byte follows. 0..127 take
	 * one byte, a negative value five.
	 */
	public void writeCompactInt(int value) {
		while ((value & ~0x7f) != 0) {
			writeByte((value & 0x7f) | 0x80);
			value >>>= 7;
		}
		writeByte(value);
	}

	public int size() {
		return count;
	}

	public byte[] toByteArray() {
		return Arrays.copyOf(buf, count);
	}

	@Override
	public byte[] toBytes() {
		return toByteArray();
	}
}
