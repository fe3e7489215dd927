/*
 * Holds one formation slot for sorting and drawing: a unit image, a position badge and an optional
 * flag. A field value of -1 marks an empty slot, and drawSelf draws nothing until position is set.
 * Sorting through compareTo puts main units (camp 1) first, then higher priority, then higher
 * power.
 */
package com.a.ui2;

import com.a.ui.CommonUtils;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.part.ImageElement;
import com.cyvolia.ui.cache.ResourceStore;

class RankEntry extends ImageElement implements Comparable {
    /**
     * Set by RankFrame when it wraps this entry; gates drawFlag.
     */
    boolean showFlag;
    public String name = "";
    public byte position = -1;
    public byte tier = -1;
    public boolean flagged = false;
    public long lastSeen = -1L;
    public byte camp = -1;
    public int power = -1;
    public byte priority = -1;

    public RankEntry() {
        this.setVisible(true);
        this.clearSlot();
    }

    /**
     * Returns -1 when this entry sorts first, 1 when other does and 0 on a tie. Non-main with
     * priority 2 against priority 1 gives -1; equal priority with power 500 against 800 gives 1,
     * and 800 against 500 keeps the initial -1.
     */
    public int setGroup(RankEntry other) {
        byte result = -1;
        if (this.isMain() && !other.isMain()) {  // 主将的战力低不排后,排到前面
            result = -1;
        } else if (!this.isMain() && other.isMain()) {
            result = 1;       // 后面部分将领
        } else if (this.priority > other.priority) {
            result = -1;
        } else if (this.priority < other.priority) {
            result = 1;
        } else if (this.power < other.power) {
            result = 1;
        } else if (this.power > other.power) {
        } else {
            result = 0;
        }

        return result;
    }

    @Override
    public void drawSelf(Graphics g, int x, int y, int anchor) {
        // A position of -1 is the empty value from clearSlot, so a cleared entry draws nothing.
        if (this.position != -1) {
            Sprite image = ResourceStore.loadSlot(this.imageId);
            if (image != null) {
                image.drawAligned(g, x + (this.width - image.getSourceWidth()) / 2, y + (this.height - image.getSourceHeight()) / 2, 0);
            }

            Sprite badge = ResourceStore.loadSlot(3035);
            int badgeWidth = badge.getSourceWidth();
            int badgeHeight = badge.getSourceHeight();
            badge.drawAligned(g, x, y, 0);
            g.setDrawColor(-1);
            g.setFont(TextMetrics.forSize(14));
            // Positions 1, 2 and 3 label the badge 前, 中 and 后 (front, middle, back); any other
            // value leaves the badge without text.
            if (this.position == 1) {
                g.drawText("前", badgeWidth / 2 + x, badgeHeight / 2 + y, 3);
            } else if (this.position == 2) {
                g.drawText("中", badgeWidth / 2 + x, badgeHeight / 2 + y, 3);
            } else if (this.position == 3) {
                g.drawText("后", badgeWidth / 2 + x, badgeHeight / 2 + y, 3);
            }

            if (this.showFlag) {
                this.drawFlag(g, x, y, anchor);
            }

        }
    }

    /**
     * Resets every slot field except name and showFlag to its empty value and drops the image;
     * setImageId(-1) still resizes the entry to the frame sprite.
     */
    public void clearSlot() {
        this.position = -1;
        this.tier = -1;
        this.flagged = false;
        this.lastSeen = -1L;
        this.camp = -1;
        this.power = -1;
        this.priority = -1;
        this.releaseResources();
        this.imageId = -1;
        this.setImageId(-1);
    }

    @Override
    public int compareTo(Object other) {
        return this.setGroup((RankEntry)other);
    }

    void drawFlag(Graphics g, int x, int y, int anchor) {
        if (this.flagged) {
            Sprite flag = ResourceStore.loadSlot(3728);
            flag.drawAligned(g, x + this.getWidth() - flag.getSourceWidth(), y + this.getHeight() - flag.getSourceHeight(), anchor);
        }

    }

    public boolean isMain() {
        return this.camp == 1;
    }

    @Override
    public void setImageId(int imageId) {
        super.setImageId(imageId);
        Sprite frame = ResourceStore.loadSlot(2979);
        this.setSize(frame.getSourceWidth(), frame.getSourceHeight());
    }

    @Override
    public String toString() {
        return CommonUtils.reflectToString(this, false);
    }
}
