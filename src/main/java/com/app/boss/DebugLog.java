/*
 * Writes tagged debug lines to standard error through overloaded static log methods, each of which
 * prints only while the private enabled flag is true.
 */
package com.app.boss;

public class DebugLog {

	public static DebugLog instance = null;

	/**
	 * Starts false and no method here sets it, so as shown every overload returns without
	 * printing.
	 */
	private static boolean enabled = false;

	public static void log(final Integer pIn) {
		if (enabled) {
			System.err.println("GameLOG>>>>>>>>>>  " + pIn + "     -------");
		}
	}

	public static void log(final Integer pStr, final byte i) {
		if (enabled) {
			System.err.println("GameLOG>>>>>>>>>>   " + pStr + "" + i + "     -------");
		}
	}

	public static void log(final String pIn) {
		if (enabled) {
			System.err.println("GameLOG>>>>>>>>>>  " + pIn + "     -------");
		}
	}

	/**
	 * The text and number are joined with no separator, so "hp" and 5 print as "hp5"; some
	 * overloads put three spaces after the tag instead of two.
	 */
	public static void log(final String pStr, final byte i) {
		if (enabled) {
			System.err.println("GameLOG>>>>>>>>>>  " + pStr + "" + i + "     -------");
		}
	}

	public static void log(final String pStr, final Integer i) {
		if (enabled) {
			System.err.println("GameLOG>>>>>>>>>>  " + pStr + "" + i + "     -------");
		}
	}

	public static void log(final String pStr, final Long i) {
		if (enabled) {
			System.err.println("GameLOG>>>>>>>>>>   " + pStr + "" + i + "     -------");
		}
	}

	public static void log(final String pStr, final short i) {
		if (enabled) {
			System.err.println("GameLOG>>>>>>>>>>  " + pStr + "" + i + "     -------");
		}
	}
}
