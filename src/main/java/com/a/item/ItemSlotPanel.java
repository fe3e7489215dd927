/*
 * Button that draws one material requirement as an inventory-style slot. setItem stores the
 * requirement and takes its size from background sprite 2104 whatever the requirement is. drawSelf
 * reads the stored requirement each frame and draws in layers: background, then the item icon or a
 * fallback box, then an owned/needed count for some levels, then a highlight overlay on top.
 */
package com.a.item;

import com.cyvolia.color.Colors;
import com.game.craft.MaterialRequirement;
import com.a.trade.ItemSlot;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.PartButton;

class ItemSlotPanel extends PartButton {
    MaterialRequirement requirement;

    public ItemSlotPanel(MaterialRequirement req) {
        setItem(req);
    }

    void setItem(MaterialRequirement req) {
        // Null is accepted and leaves only the background and highlight to be drawn.
        requirement = req;
        // The returned sprite is used without a null check, so sprite 2104 has to load for the
        // panel to get a size.
        Sprite sprite = ResourceStore.loadSlot(2104);
        setSize(sprite.getSourceWidth(), sprite.getSourceHeight());
    }

    @Override
    public void drawSelf(Graphics canvas, int baseX, int baseY, int frameCount) {
        ResourceStore.loadSlot(2104).drawAligned(canvas, baseX, baseY, 0);
        // With no requirement or no template, the slot draws as an empty background.
        if (requirement != null && requirement.template != null) {
            Sprite sprite = ResourceStore.loadSlot(requirement.template.slot);
            if (sprite != null) {
                // Centers the icon inside the slot, e.g. an 80-wide slot and a 64-wide icon give
                // an x offset of 8.
                sprite.drawAligned(canvas, baseX + (width - sprite.getSourceWidth()) / 2,
                        baseY + (height - sprite.getSourceHeight()) / 2, 0);
            } else {
                // Missing icon: red crossed-out box with the item label
                int padX = baseX + 6;
                int padY = baseY + 6;
                // Inset 6 pixels on every side, so the box is 12 smaller than the slot in each
                // dimension.
                int padW = width - 12;
                int padH = height - 12;
                canvas.setDrawColor(16711680);
                canvas.strokeRoundRect(padX, padY, padW, padH, 10, 10);
                canvas.drawLine(padX, padY, padX + padW, padY + padH);
                canvas.drawLine(padX, padY + padH, padX + padW, padY);
                ItemSlot.drawOutlinedText(canvas, requirement.template.nickname + "", padX, padY, 0, 0, Colors.WHITE);
            }
            // The count is drawn only for levels outside 1..20, e.g. level 0 or 25; levels 1
            // through 20 show no count.
            if (requirement.template.level < 1 || requirement.template.level > 20) {
                ItemSlot.drawOutlinedText(canvas, requirement.owned + "/" + requirement.needed,
                        baseX + width - 8, baseY + height - 10, 40, 0, -1);
            }
        }
        // Drawn last so the highlight overlays the icon and the count.
        if (isHighlighted()) {
            Sprite highlight = ResourceManager.getInstance().getSlot(5321);
            if (highlight != null) {
                highlight.drawAligned(canvas, baseX + (width - highlight.getSourceWidth()) / 2,
                        baseY + (height - highlight.getSourceHeight()) / 2, 0);
            }
        }
    }
}
