/*
 * Receives events and notifications forwarded by ChannelManager, with untyped variadic arguments.
 */
package com.cyvolia.channel;

public interface ChannelHandler {
	void onEvent(Object...args);
	void onNotify(Object...args);
}
