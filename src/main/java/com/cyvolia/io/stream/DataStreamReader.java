/*
 * Adapts a DataInputStream to DataReader, reading big-endian primitives and length-prefixed UTF-8
 * strings. No read method throws: on failure the stack trace is printed and 0, false or an empty
 * string is returned, so callers cannot tell a failed read from a real zero. Setting debug echoes
 * each primitive read to standard error.
 */
package com.cyvolia.io.stream;

import com.cyvolia.io.DataReader;

import java.io.DataInputStream;

public class DataStreamReader implements DataReader {

	private DataInputStream input = null;
	boolean debug = false;

	public DataStreamReader(DataInputStream stream) {
		input = stream;
	}

	@Override
	public byte readByte() {
		byte result;
		try {
			result = input.readByte();

			if (debug) {
				System.err.println("readByte=" + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		}
		return result;
	}

	@Override
	public void skip(int n) {

	}

	/**
	 * On failure the array may be left partly filled.
	 */
	@Override
	public void readBytes(byte[] result) {
		try {
			input.readFully(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public short readShort() {
		short result;
		try {
			result = input.readShort();

			if (debug) {
				System.err.println("readShort=" + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		}
		return result;
	}

	@Override
	public int readInt() {
		int result;
		try {
			result = input.readInt();

			if (debug) {
				System.err.println("readInt=" + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		}
		return result;
	}

	@Override
	public long readLong() {
		long result;
		try {
			result = input.readLong();

			if (debug) {
				System.err.println("readLong=" + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		}
		return result;
	}

	@Override
	public boolean readBoolean() {
		boolean result;
		try {
			result = input.readBoolean();

			if (debug) {
				System.err.println("readBoolean=" + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	public void readFully(byte[] result) {
		try {
			input.readFully(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A 4-byte length, then that many UTF-8 bytes: length 3 followed by the bytes of "abc" yields
	 * "abc". A negative length or a short stream yields an empty string after logging the size.
	 */
	@Override
	public String readString() {
		String result;
		int size;
		try {
			size = input.readInt();
		} catch (Exception e1) {
			e1.printStackTrace();
			result = "";
			return result;
		}

		try {
			byte[] buffer = new byte[size];
			input.readFully(buffer);
			result = new String(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println(this.getClass().getName()
					+ " read utf error ... data size" + size);
			result = "";
		}
		return result;
	}

	/**
	 * Later reads find input null, fail and return the default values.
	 */
	@Override
	public void close() {
		try {
			if (input != null) {
				input.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		input = null;
	}
}
