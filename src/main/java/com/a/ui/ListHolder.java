/*
 * Single-slot holder: swap stores the given list and returns the one stored before, which is null
 * on the first call.
 */
package com.a.ui;

import java.util.ArrayList;

final class ListHolder implements ValueSwapper<ArrayList<String>> {
	private ArrayList<String> storedList;

	@Override
	public ArrayList<String> swap(ArrayList<String> value) {
		ArrayList<String> previous = this.storedList;
		this.storedList = value;
		return previous;
	}
}
