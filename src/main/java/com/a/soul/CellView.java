/*
 * A button-style 80x80 item cell. It layers a background, an optional two-line name, a cost
 * sprite, a hover overlay, a frame bar with a frame picked from a sprite sheet by iconId, and a
 * badge count. Item data such as itemId, cost, stackCount and picked is held in plain fields.
 * reset clears part of that state for reuse. Most layers are centred with (cell size − sprite
 * size) / 2, and nothing but the badge is drawn until the background, frame bar and frame sheet
 * sprites have all loaded.
 */
package com.a.soul;

import android.graphics.Bitmap;

import com.a.trade.ItemSlot;
import com.a.ui.PhaseCounter;
import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.PartButton;

public class CellView extends PartButton {
    public CellView() {
        this.hovered = false;
        this.locked = false;
        this.text = null;
        this.iconId = -1;
        this.badgeCount = 0;
        this.drawFrame = true;
        this.stackCount = 0;
        this.tint = new PhaseCounter();
        this.flashing = false;
        this.label = "";
        this.setSize(80, 80);
        // The frame sheet slot is requested here so it may already be loaded by the first draw.
        // The return value is not kept.
        ResourceStore.loadSlot(5083);
    }

    @Override
    public void drawSelf(Graphics g, int x, int y, int anchor) {
        Sprite background = ResourceStore.loadSlot(2104);
        Sprite frameBar = ResourceStore.loadSlot(4662);
        // cost is used directly as the resource slot id of the cost sprite.
        Sprite costIcon = ResourceStore.loadSlot(this.cost);
        Sprite frameSheet = ResourceStore.loadSlot(5083);
        if (background != null && frameBar != null && frameSheet != null) {
            g.drawBitmapAt(background.getBitmap(), (this.width - background.getSourceWidth()) / 2 + x, (this.height - background.getSourceHeight()) / 2 + y);
            if (this.showName) {
                g.setDrawColor(11571807);
                g.setFont(TextMetrics.forSize(20));
                // The label is split into its first two characters and the rest on two lines, 25
                // px apart, so showName needs a label of at least two characters or substring
                // throws.
                g.drawText(this.label.substring(0, 2), x + 18, y + 10, 0);
                g.drawText(this.label.substring(2, this.label.length()), x + 18, y + 35, 0);
            }

            if (costIcon != null) {
                g.drawBitmapAt(costIcon.getBitmap(), (this.width - costIcon.getSourceWidth()) / 2 + x, (this.height - costIcon.getSourceHeight()) / 2 + y);
            }

            Sprite overlay;
            // The overlay appears when the hovered flag is set or the button reports itself
            // highlighted.
            if (this.hovered || this.isHighlighted()) {
                overlay = ResourceStore.loadSlot(5321);
                if (this.flashing) {
                    int savedAlpha = g.getAlpha();
                    // tint.advance(10) gives the alpha for this frame, producing a pulsing
                    // overlay. The previous alpha is restored right after so later layers are
                    // unaffected.
                    g.setAlpha(this.tint.advance(10));
                    if (overlay != null) {
                        g.drawBitmapAt(overlay.getBitmap(), (this.width - overlay.getSourceWidth()) / 2 + x, (this.height - overlay.getSourceHeight()) / 2 + y);
                    }

                    g.setAlpha(savedAlpha);
                } else if (overlay != null) {
                    g.drawBitmapAt(overlay.getBitmap(), (this.width - overlay.getSourceWidth()) / 2 + x, (this.height - overlay.getSourceHeight()) / 2 + y);
                }
            }

            if (this.drawFrame) {
                Bitmap barBitmap = frameBar.getBitmap();
                overlay = frameSheet;
                // The anchor parameter is reused here to hold the cell width.
                anchor = this.width;
                int cellHeight = this.height;
                // The bar's bottom lines up with the bottom of the centred background: y +
                // (bgHeight + cellHeight) / 2 − barHeight. With cell 80, background 70 and bar 20
                // that is y + 55.
                g.drawBitmapAt(barBitmap, (anchor - background.getSourceWidth()) / 2 + x, (background.getSourceHeight() + cellHeight) / 2 + y - frameBar.getSourceHeight());
                // iconId selects the frame in the sheet; its default is -1.
                overlay.drawFrame(g, x + 6, y + 54, this.iconId, 0);
            }
        }

        // The badge is drawn even when the sprites above are missing, 8 px in from the right edge
        // and 10 px up from the bottom.
        if (this.badgeCount > 0) {
            ItemSlot.drawOutlinedText(g, "" + this.badgeCount, this.width + x - 8, this.height + y - 10, 40, 0, Colors.WHITE);
        }

    }

    void setText(String text) {
        this.text = text;
    }

    public void setPicked(boolean selected) {
        this.picked = selected;
    }

    public void setNameLabel(boolean showName, String label) {
        this.showName = showName;
        this.label = label;
    }

    public void setDrawFrame(boolean drawFrame) {
        this.drawFrame = drawFrame;
    }

    void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setFlashing(boolean flashing) {
        this.flashing = flashing;
    }

    void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getIconId() {
        return this.iconId;
    }

    void setCost(int cost) {
        this.cost = cost;
    }

    public int getBadgeCount() {
        return this.badgeCount;
    }

    void setCellLevel(int cellLevel) {
        this.cellLevel = cellLevel;
    }

    public int getItemId() {
        return this.itemId;
    }

    void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public int getCost() {
        return this.cost;
    }

    public void setStackCount(int stackCount) {
        this.stackCount = stackCount;
    }

    public int getCellLevel() {
        return this.cellLevel;
    }

    public boolean isPicked() {
        return this.picked;
    }

    public int getStackCount() {
        return this.stackCount;
    }

    private int itemId;
    private int iconId;
    private int cellLevel;
    private int stackCount;
    private int cost;
    private int badgeCount;
    private boolean drawFrame;
    private boolean showName;
    private boolean picked;
    private boolean flashing;
    private PhaseCounter tint;
    boolean hovered;
    boolean locked;
    private String text;
    String label;

    /**
     * Clears drawFrame, cost, badge, itemId and text. iconId, cellLevel, stackCount, picked,
     * flashing and the name label keep their values.
     */
    public void reset() {
        System.out.println("itemID :" + this.itemId + "  isDrawFrame:" + this.drawFrame);
        this.setDrawFrame(false);
        this.setCost(0);
        this.setBadgeCount(0);
        this.setItemId(0);
        this.text = null;
    }
}
