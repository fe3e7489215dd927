/*
 * Holds four public int edges of a rectangle, which reset sets to zero.
 */
package com.cyvolia.util.collect;

public class Bounds {
	public int left;
	public int right;
	public int top;
	public int bottom;
	
	public void reset() {
		left  = 0;
		top   = 0;
		right = 0;
		bottom = 0;
	}
}
