/*
 * A mutable integer rectangle whose hit tests all delegate to MathUtils.overlaps, with copying
 * through copyFrom, copy and clone.
 */
package com.a.ui2;

import com.cyvolia.util.collect.MathUtils;

class Rect2 {
	public int	x;
	public int	y;
	public int	width;
	public int	height;

	public Rect2() {
	}

	public Rect2(int x, int y, int w, int h) {
		setBounds(x, y, w, h);
	}

	public Rect2(Rect2 other) {
		copyFrom(other);
	}

	public static boolean overlaps(int x1, int y1, int width1, int height1,
			int x2, int y2, int width2, int height2) {
		return MathUtils.overlaps(x1, y1, width1, height1, x2, y2, width2,
				height2);
	}

	public Rect2 copy() {
		return new Rect2(this);
	}

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void copyFrom(Rect2 other) {
		setBounds(other.x, other.y, other.width, other.height);
	}

	public boolean contains(int pointX, int pointY) {
		// The point is tested as a zero-size rectangle, so whether edges count depends on
		// MathUtils.overlaps.
		return overlaps(x, y, width, height, pointX, pointY, 0, 0);
	}

	public boolean intersects(int otherX, int otherY, int otherWidth, int otherHeight) {
		return overlaps(x, y, width, height, otherX, otherY, otherWidth, otherHeight);
	}

	/**
	 * Returns a new Rect2 built by the copy constructor rather than calling Object.clone.
	 */
	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + x + "," + y
				+ "," + width + "," + height + ")";
	}
}
