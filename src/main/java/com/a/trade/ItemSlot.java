/*
 * Button that shows one RankRecord in a framed box, with extra marks drawn according to the
 * record's rank, bonus, flags and sale state. The static helpers draw a frame with its icon
 * centred and outlined text, and other code can call them without a slot. TradePanel sets
 * inSaleList and highlighted, and drawSelf reads them together with the panel's busy state.
 * setItem only swaps the record, so one slot can be reused for other items.
 */
package com.a.trade;

import com.a.net.GameController;
import com.a.ui.AnimMath;
import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.PartButton;

public class ItemSlot extends PartButton {
    boolean inSaleList;
    boolean highlighted;

    private RankRecord item = null;

    public ItemSlot() {
        // The slot takes the size of frame sprite 2104, the same frame that drawItemBox draws.
        Sprite sp = ResourceStore.loadSlot(2104);
        setSize(sp.getSourceWidth(), sp.getSourceHeight());
        setMode((byte) 2);
    }

    public ItemSlot(RankRecord sourceRecord) {
        this();
        setItem(sourceRecord);
    }

    /**
     * 绘制一个表示给定道具的框。如果道具为null，则绘制一个空框。
     * 
     * @param g
     * @param item
     * @param x
     * @param y
     */
    public static void drawItemIcon(Graphics g,
            RankRecord item, int x, int y) {
        boolean drawn = false;
        if (item != null) {
            // When the record has no icon sprite, its playerId is shown as text if positive, and
            // otherwise its power.
            drawn = drawItemBox(g, item.slot, x, y);
            if (!drawn) {
                if (item.playerId > 0) {
                    drawOutlinedText(g, "" + item.playerId, x, y,
                            0, 0, Colors.WHITE);
                } else {
                    drawOutlinedText(g, "" + item.power, x, y, 0,
                            0, Colors.WHITE);
                }
            }
        } else {
            drawn = drawItemBox(g, -1, x, y);
        }
    }

    /**
     * Draws the text in outlineColor eight times, shifted 1 and 2 pixels left, right, up and down,
     * and then draws it in color on top. This gives a border up to 2 pixels thick.
     */
    public static void drawOutlinedText(Graphics g, String text,
            int x, int y, int anchor, int outlineColor, int color) {
        g.setFont(TextMetrics.forSize(16));
        g.setDrawColor(outlineColor);

        g.drawText(text, x - 2, y, anchor);
        g.drawText(text, x, y - 2, anchor);
        g.drawText(text, x + 2, y, anchor);
        g.drawText(text, x, y + 2, anchor);
        g.drawText(text, x - 1, y, anchor);
        g.drawText(text, x, y - 1, anchor);
        g.drawText(text, x + 1, y, anchor);
        g.drawText(text, x, y + 1, anchor);
        g.setDrawColor(color);
        g.drawText(text, x, y, anchor);
    }

    /**
     * 绘制一个物品框。
     * 如果物品槽位对应资源未找到，则绘制一个空的物品框。
     * 
     * @param g
     * @param slotId
     * @param x
     * @param y
     * @return 是否绘制了物品图标
     */
    public static boolean drawItemBox(Graphics g, int slotId,
            int x, int y) {
        boolean drawn = false;
        Sprite frame = ResourceStore.loadSlot(2104);
        frame.drawAligned(g, x, y, 0);

        int frameWidth = frame.getSourceWidth();
        int frameHeight = frame.getSourceHeight();
        Sprite icon = ResourceStore.loadSlot(slotId);
        // The icon is centred in the frame. Example: a 72-pixel frame and a 56-pixel icon put the
        // icon 8 pixels in from x.
        if (icon != null) {
            icon.drawAligned(
                    g,
                    (frameWidth - icon.getSourceWidth()) / 2 + x,
                    (frameHeight - icon.getSourceHeight()) / 2 + y, 0);
            drawn = true;
        } else {
            // A missing sprite for a positive slot id is drawn as a rounded box inset 6 pixels
            // with both diagonals crossed. An id of -1 or 0 leaves just the frame.
            if (slotId > 0) {
                int left = x + 6;
                int top = y + 6;
                int boxWidth = frameWidth - 12;
                int boxHeight = frameHeight - 12;
                g.setDrawColor(16711680);
                g.strokeRoundRect(left, top, boxWidth, boxHeight, 10, 10);
                g.drawLine(left, top, left + boxWidth, top + boxHeight);
                g.drawLine(left, top + boxHeight, left + boxWidth, top);
            }
        }
        return drawn;
    }

    public void setItem(RankRecord item) {
        this.item = item;
    }

    @Override
    public void drawSelf(Graphics g, int x, int y, int z) {

        if (item != null) {
            drawItemBox(g, item.slot, x, y);
            // Items stored under rank 10001 show their level at the bottom-left. When TradePanel
            // has set highlighted, overlay 2954 is also drawn centred on the slot.
            if (item.rank == 10001) {
                drawOutlinedText(g, "Lv." + item.level, x + 6, height + y - 10,
                        36, 0, Colors.WHITE);
                if (highlighted) {
                    Sprite sp = ResourceStore.loadSlot(2954);
                    if (sp != null) {
                        sp.drawAligned(g, (width - sp.getSourceWidth()) / 2 + x,
                                (height - sp.getSourceHeight()) / 2 + y, 0);

                    }
                }
            } else if (item.bonusValue > 0) {
                // Other items show bonusValue at the bottom-right, and only when it is positive.
                drawOutlinedText(g, "" + item.bonusValue, width + x - 8,
                        height + y - 10, 40, 0,
                        Colors.WHITE);
            }

            // Flag 32 of extra adds a badge 6 pixels in from the bottom-right corner.
            if (AnimMath.hasFlag(item.extra, (byte) 32)) {
                Sprite spB = ResourceStore.loadSlot(2880);
                spB.drawAligned(g, width + x - spB.getSourceWidth() - 6, height
                        + y - spB.getSourceHeight() - 6, 0);
            }

            // The overlay is shown while the slot is in the sale list. Otherwise it follows the
            // inherited isHighlighted() state, which is separate from the highlighted field, and
            // only while the trade panel is not in sale mode.
            if (inSaleList || (!GameController.tradePanel.isBusy() && isHighlighted())) {
                Sprite sp = ResourceStore.loadSlot(5321);
                if (sp != null) {
                    sp.drawAligned(g, (width - sp.getSourceWidth()) / 2 + x,
                            (height - sp.getSourceHeight()) / 2 + y, 0);

                }
            }
        } else {
            drawItemBox(g, -1, x, y);
        }

    }

    public RankRecord getItem() {
        return item;
    }
}
