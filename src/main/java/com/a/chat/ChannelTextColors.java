/*
 * Maps chat channel ids to the hex color of message body text. Every listed entry and the fallback
 * in indexFor are ffffff, so each id, known or not, resolves to ffffff.
 */
package com.a.chat;

import com.cyvolia.util.collect.IntHashMap;

final class ChannelTextColors extends IntHashMap {

    ChannelTextColors() {
        put(-1, "ffffff");
        put(8, "ffffff");
        put(16, "ffffff");
        put(256, "ffffff");
        put(32, "ffffff");
        put(64, "ffffff");
        put(128, "ffffff");
        put(512, "ffffff");
        put(1, "ffffff");
        put(4, "ffffff");
        put(2, "ffffff");
    }

    public String indexFor(int index) {
        String color = (String) super.get(index);
        return color == null ? "ffffff" : color;
    }

    @Override
    public Object get(int index) {
        return indexFor(index);
    }
}
