/*
 * Static facade holding one channel SDK and one handler, both set by init, that forwards login,
 * pay, logout and drawing requests to the SDK and events and notifications to the handler. Each
 * forwarding call first checks its target is non-null and otherwise does nothing, or returns 0 for
 * request, so calls made before init are ignored.
 */
package com.cyvolia.channel;

import com.app.GameConfig;
import com.cyvolia.common.ChannelId;
import com.cyvolia.host.Graphics;

public class ChannelManager {
	private static ChannelSdk sdk;
	private static ChannelHandler callback;
	
	public static int request(Graphics g, int x, int y, int anchor,
			Object... parameters) {
		return isAvailable(sdk) ? sdk.request(g, x, y, anchor, parameters) : 0;
	}

	public static void init(ChannelSdk sdk, ChannelHandler callback,
			Object... args) {
		ChannelManager.sdk = sdk;
		ChannelManager.callback = callback;
		// A null sdk is still stored, so every later SDK call is skipped.
		if(sdk!=null){
			sdk.init(args);
		}
	}

	public static void dispatchEvent(Object... args) {
		if (isAvailable(callback))
			callback.onEvent(args);
	}

	private static boolean isAvailable(Object link) {
		boolean isAvailable = false;

		if (link == null) {
			// a missing link is only checked against the channel, nothing is done
			if (GameConfig.channelId != ChannelId.CHANNEL_ID_DEFAULT) {
			}
		} else {
			isAvailable = true;
		}

		return isAvailable;
	}

	public static void dispatchNotify(Object... args) {
		if (isAvailable(callback)) {
			callback.onNotify(args);
		}
	}

	public static void login(Object... args) {
		if (isAvailable(sdk))
			sdk.login(args);
	}

	public static void pay(Object... args) {
		if (isAvailable(sdk))
			sdk.pay(args);
	}

	public static void logout(Object... args) {
		if (isAvailable(sdk))
			sdk.logout(args);
	}
}
