/*
 * Gives static helpers for random numbers, stepping toward a limit, lenient string parsing with
 * defaults, and inclusive rectangle tests.
 */
package com.cyvolia.util.collect;

import java.util.Random;

public final class MathUtils {
	static Random random = new Random();
	
	
	public static int randomInt(int max) {
		
		// Clearing the sign bit keeps the result in 0 to max - 1 for a positive max; a max of zero
		// throws ArithmeticException.
		return ((random.nextInt() & 0x7FFFFFFF) % max);
	}
	
	/**
	 * Moves current by diff toward limit without passing it: approach(5, 10, 3) gives 8 and
	 * approach(9, 10, 3) gives 10.
	 */
	public static int approach(int current, int limit, int diff) {
		if (current < limit) {
			current += diff;
			if (current > limit) {
				return limit;
			}
		} else if (current > limit) {
			current -= diff;
			if (current < limit) {
				return limit;
			}
		}
		
		return current;
	}
	
	public static int parseInt(String content, int defaultValue) {
		int value = defaultValue;
		if (content == null || content.trim().length() < 1) {
			return value;
		}
		
		// The text is parsed untrimmed, so surrounding spaces make the parse fail and the default
		// is returned.
		try {
			value = Integer.parseInt(content);
		} catch (Exception ex) {}
		
		return value;
	}
	
	public static long parseLong(String content, long defaultValue) {
		long value = defaultValue;
		if (content == null || content.trim().length() < 1) {
			return value;
		}
		
		try {
			value = Long.parseLong(content);
		} catch (Exception ex) {}
		
		return value;
	}
	
	/**
	 * Both edges count as inside: left 0 with width 10 accepts x from 0 to 10.
	 */
	public static boolean inRect(int x, int y, int left, int top, int width, int height) {
		boolean ok = (x >= left &&
					  x <= (left  + width) &&
					  y >= top &&
					  y <= (top + height));
		return ok;
	}
	
	public static boolean overlaps(
			int x1, int y1, int width1, int height1,
			int x2, int y2, int width2, int height2) {
		// Rectangles that only touch at an edge also count as overlapping.
		return (x1 + width1 >= x2 && x1 <= x2 + width2 && y1 + height1 >= y2 && y1 <= y2 + height2);
	}
	
	public static boolean parseBoolean(String content, boolean defaultValue) {
		boolean value = defaultValue;
		if (content == null || content.trim().length() < 1) {
			return value;
		}
		
		try {
			// Any text other than true, ignoring case, gives false rather than the default.
			value = Boolean.parseBoolean(content);
		} catch (Exception ex) {}
		
		return value;
	}
	
	public static int parseHex(String content, int defaultValue) {
		int value = defaultValue;
		if (content == null || content.trim().length() < 1) {
			return value;
		}
		
		try {
			// Longer strings are read as a long and truncated, so FFFFFFFF gives -1 where
			// Integer.parseInt would fail.
			if (content.length() > 7) {
				value = (int)Long.parseLong(content, 16);
			} else {
				value = Integer.parseInt(content,  16);
			}
		} catch (Exception ex) {}
		return value;
	}
}
