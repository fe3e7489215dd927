package com.cyvolia.io;

/**
 * Writes the fields that {@link DataReader} reads back, in the same encoding.
 */
public interface DataBlock {

	void seek(int position);

	void writeByte(int value);

	void writeShort(int value);

	void writeInt(int value);

	void writeLong(long value);

	void writeBoolean(boolean value);

	void writeString(String value);

	byte[] toBytes();
}
