package com.app;

import com.cyvolia.common.ChannelId;

/**
 * Build settings of the client, shared as static fields. A channel build may overwrite them before
 * the game starts. The platform server address comes from the system properties
 * "game.server.host" and "game.server.port", by default this machine.
 */
public class GameConfig {

	/** Platform (account and server list) server. */
	public static String platformHost = System.getProperty("game.server.host", "127.0.0.1");
	public static int platformPort = Integer.getInteger("game.server.port", 9526);

	public static ChannelId channelId = ChannelId.CHANNEL_ID_DEFAULT;
	public static String tag = "";

	/** "V" major "." minor: the login screen compares the digits at 1 and 3 with the server's. */
	public static String versionName = "V1.0";
	public static String clientVersion = versionName;
	/** Sent with the update request (platform message 14). */
	public static int version = 10;
	public static String deviceId = "";

	/** SD card folder of the resources: resFolder/packageName. */
	public static String resFolder = "game";
	public static String packageName = "com.app";

	/** Forum pages opened in the browser. */
	public static String url = "";
	public static String forumUrl = "";

	public static boolean verbose = false;
	/** The channel SDK shows its own login instead of the built-in account panel. */
	public static boolean forceLandscape = false;
	public static boolean fullscreen = false;
	public static boolean imeiLogin = false;
	public static boolean autoEnterRole = false;
}
