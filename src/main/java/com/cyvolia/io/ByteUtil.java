/*
 * Converts ints and shorts to and from big-endian bytes at an array offset, high byte first.
 */
package com.cyvolia.io;

/**
 * Big-endian integers in byte arrays, as in the message headers.
 */
public class ByteUtil {

	public static int readInt(byte[] data, int offset) {
		// Masking with 0xff keeps each byte unsigned.
		return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16)
				| ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
	}

	public static short readShort(byte[] data, int offset) {
		// The cast restores the sign, so bytes ff fe read as -2.
		return (short) (((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff));
	}

	public static void writeInt(byte[] data, int offset, int value) {
		data[offset] = (byte) (value >>> 24);
		data[offset + 1] = (byte) (value >>> 16);
		data[offset + 2] = (byte) (value >>> 8);
		data[offset + 3] = (byte) value;
	}
}
