/*
 * Maps chat channel ids to the hex colors of their channel tags. get goes through indexFor, so it
 * always returns a String, and any id without an entry falls back to d50503.
 */
package com.a.chat;

import com.cyvolia.util.collect.IntHashMap;

final class ChannelColors extends IntHashMap {

    ChannelColors() {
        put(-1, "d50503");
        put(8, "f561db");
        put(16, "eae900");
        put(256, "ffaa2f");
        put(32, "00eced");
        put(64, "00aeef");
        put(128, "e900db");
        put(512, "e900db");
        put(1, "d50503");
        put(4, "d50503");
        put(2, "d50503");
    }

    public String indexFor(int index) {
        String color = (String) super.get(index);
        return color == null ? "d50503" : color;
    }

    @Override
    public Object get(int index) {
        return indexFor(index);
    }
}
