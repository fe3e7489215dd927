/*
 * Operations a channel integration provides, reached through ChannelManager; request draws with a
 * Graphics at an anchored position.
 */
package com.cyvolia.channel;

import com.cyvolia.host.Graphics;

public interface ChannelSdk {
    int request(Graphics g, int x, int y, int anchor, Object... parameters);

    void init(Object... args);

    void login(Object... args);

    void pay(Object... args);

    void logout(Object... args);
}
