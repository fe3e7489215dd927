/*
 * Maps chat channel ids to the bracketed channel labels shown before messages. get goes through
 * indexFor, so an id with no entry gets the 【系统】 label instead of null.
 */
package com.a.chat;

import com.cyvolia.util.collect.IntHashMap;

final class ChannelNames extends IntHashMap {

    ChannelNames() {
        put(16, "【世界】");
        put(256, "【城镇】");
        put(64, "【阵营】");
        put(32, "【军团】");
        put(8, "【大喇叭】");
        put(128, "【私聊】");
        put(512, "【私聊】");
        put(1, "【系统】");
        put(4, "【系统】");
        put(2, "【系统】");
    }

    public String indexFor(int index) {
        String name = (String) super.get(index);
        return name == null ? "【系统】" : name;
    }

    @Override
    public Object get(int index) {
        return indexFor(index);
    }
}
