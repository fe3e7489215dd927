/*
 * Chained task whose steps are stored as parallel lists of type, value and name, filled by
 * loadFrom. A cursor walks those steps through advance and reset, and getCurrentText and
 * getCurrentValue read at the cursor.
 */
package com.app.task;

import com.cyvolia.io.DataReader;

import java.util.ArrayList;
import java.util.List;

public class TaskChain extends TaskBase {
	/**
	 * The three lists are cleared and filled together, so index i in each describes the same step.
	 */
	private List<String> names = new ArrayList<String>(5);
	private List<Byte> types = new ArrayList<Byte>(5);
	private List<Integer> values = new ArrayList<Integer>(5);
	private int cursor = 0;
	private byte state;
	private int index;
	private String extra;

	public TaskChain() {
		kind = 2;
	}

	/**
	 * Null when no steps are loaded; otherwise the name at the cursor.
	 */
	public String getCurrentText() {
		return names.size() < 1 ? null : names.get(cursor);
	}

	public void setState(byte newState) {
		state = newState;
	}

	public void setIndex(int newIndex) {
		index = newIndex;
	}

	/**
	 * Reads a title string and an int step count, then for each step a type byte, an int value and
	 * a name string. An extra string is read only when flag is 2, and the state byte comes last.
	 * The flag parameter is not copied into the inherited flag field.
	 */
	public void loadFrom(DataReader reader, byte flag) {
		types.clear();
		values.clear();
		names.clear();
		title = reader.readString();
		int size = reader.readInt();
		for (int i = 0; i < size; i++) {
			byte type = reader.readByte();
			types.add(Byte.valueOf(type));
			int value = reader.readInt();
			values.add(Integer.valueOf(value));
			String name = reader.readString();
			names.add(name);
		}

		if (flag == 2) {
			extra = reader.readString();
		}
		state = reader.readByte();
	}

	public void setTitle(String newTitle) {
		title = newTitle;
	}

	/**
	 * -1 when no steps are loaded.
	 */
	public int getCurrentValue() {
		return values.size() < 1 ? -1 : values.get(cursor);
	}

	public void setCount(int newCount) {
		count = newCount;
	}

	/**
	 * Moves forward only while a later step exists. Example: with 3 names and cursor 2, 2 >= 2
	 * returns false. With no names, size - 1 is -1, so the cursor stays at 0.
	 */
	public boolean advance() {
		boolean b;
		if (cursor >= names.size() - 1) {
			b = false;
		} else {
			b = true;
			cursor++;
		}
		return b;
	}

	public void reset() {
		cursor = 0;
	}

	public String getTitle() {
		return title;
	}

	public byte getState() {
		return state;
	}

	public int getCount() {
		return count;
	}

	public int getIndex() {
		return index;
	}

	public String getExtra() {
		return extra;
	}

}
