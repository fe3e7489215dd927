package com.app;

/**
 * Keys of the values that ChannelSdk keeps in its data store.
 */
public class ChannelDataIndex {
	/**
	 * The channel user id stored by a zhidian ReAuthCode event and read back when entering the game.
	 */
	public static final int USER_ID = 0;
}
