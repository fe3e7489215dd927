/*
 * Maps ids 1 to 7 to fixed display strings; lookups of any other key, through get or indexFor,
 * give an empty string instead of null.
 */
package com.a.net.handler;

import com.cyvolia.util.collect.IntHashMap;

final class RewardNameTable extends IntHashMap {
    RewardNameTable() {
        put(1, "银币");
        put(2, "礼券");
        put(3, "金币");
        put(4, "蓝酒魂");
        put(5, "紫酒魂");
        put(6, "金酒魂");
        put(7, "积分");
    }

    @Override
    public Object get(int key) {
        return indexFor(key);
    }

    public String indexFor(int key) {
        Object value = super.get(key);
        if (value == null) {
            return "";
        }
        return (String) value;
    }
}
