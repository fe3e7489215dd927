/*
 * Color constants as 24-bit RGB ints parsed from hex strings, so the alpha byte is zero.
 */
package com.cyvolia.color;

/**
 * 颜色定义
 */
public interface Colors {
	int BLUE = Integer.valueOf("8021b3", 16);
	int YELLOW = Integer.valueOf("f5ed0c", 16);
	int GRAY = Integer.valueOf("6d7270", 16);
	int GREEN = Integer.valueOf("32b83b", 16);
	int TEAL = Integer.valueOf("26a7c6", 16);
	int PINK = Integer.valueOf("f561db", 16);
	int WHITE = Integer.valueOf("ffffff", 16);

}
