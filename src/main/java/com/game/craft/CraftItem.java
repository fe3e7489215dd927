/*
 * Widget for one craftable equipment entry, holding its template record, grade, silver cost,
 * material needs and count, and ordering entries for sorting.
 */
package com.game.craft;

import com.a.trade.RankRecord;
import com.a.ui.CommonUtils;
import com.cyvolia.part.SpriteWidget;

/**
 * 打造的装备
 */
public class CraftItem extends SpriteWidget implements Comparable {
    public final RankRecord template;
    public byte grade;
    /**
     * 打造银币
     */
    public long cost;
    /**
     * 需要材料
     */
    public MaterialRequirement[] materials;
    public int count;

    public CraftItem(RankRecord template) {
        this.template = template;
        this.setMode((byte) 2);
    }


    public int compareLevel(CraftItem craftItem) {
        // Higher level sorts first, then higher sortRank: levels 30 and 20 give -1, and equal
        // levels with sortRank 3 against 1 also give -1.
        return (template.level > craftItem.template.level ? -1 : (template.level < craftItem.template.level ? 1 : (template.sortRank > craftItem.template.sortRank ? -1 : (template.sortRank < craftItem.template.sortRank ? 1 : 0))));

    }

    @Override
    public int compareTo(Object other) {
        return compareLevel((CraftItem) other);
    }

    @Override
    public String toString() {
        return CommonUtils.reflectToString(this, false);
    }
}
