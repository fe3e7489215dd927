/*
 * Sprite widget for a material slot. After its normal drawing, it marks a slot that has a material
 * but no sprite id (spriteId 0 or below) with a red rounded frame crossed by two diagonals.
 */
package com.game.craft;

import com.cyvolia.host.Graphics;
import com.cyvolia.part.SpriteWidget;

class SelectionHighlight extends SpriteWidget {
    @Override
    public void drawSelf(Graphics graphics, int dx, int dy, int alpha) {
        super.drawSelf(graphics, dx, dy, alpha);
        MaterialRequirement requirement = (MaterialRequirement) this.userData;
        if (requirement != null && requirement.template != null && spriteId <= 0) {
            graphics.setDrawColor(0xff << 16);
            graphics.strokeRoundRect(dx + 6, dy + 6, width - 12, height - 12, 10, 10);
            graphics.drawLine(dx + 6, dy + 6, dx + 6 + (width - 12), dy + 6 + (height - 12));
            graphics.drawLine(dx + 6, dy + 6 + (height - 12), dx + 6 + (width - 12), dy + 6);
        }
    }
}
