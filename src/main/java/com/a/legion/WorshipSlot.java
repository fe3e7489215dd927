/*
 * One selectable worship slot drawn as a button: a background and icon, a highlight or dimming
 * overlay, a coloured name below, and an optional lock. WorshipPanel fills its fields from server
 * data. Which slot is highlighted depends on the static selectedIndex, which every instance shares
 * and compares with its own final index.
 */
package com.a.legion;

import com.a.net.GameController;
import com.a.net.handler.PacketHandler;
import com.a.ui.AnimMath;
import com.a.ui.PhaseCounter;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.PartButton;

class WorshipSlot extends PartButton {
    /**
     * Because this is static, each slot compares its own index with one shared value, so only the
     * matching slot draws the highlight.
     */
    static int selectedIndex;
    private static final PhaseCounter iconLoader = new PhaseCounter();
    byte colorIndex;
    int iconId;
    int selected3;
    boolean locked;
    String name = "";
    String description = "";
    final int index;

    public WorshipSlot(int idx) {
        this.index = idx;
        this.setMode((byte)2);
        this.setSize(100, 68);
    }

    @Override
    protected void drawSelf(Graphics g, int parentX, int offsetY, int elapsedMs) {
        Sprite bg = ResourceStore.loadSlot(2979);
        Sprite icon = ResourceStore.loadSlot(this.iconId);
        int textBaseY = this.height + offsetY + 5;
        int iconW;
        int iconH;
        // Without a loaded icon, neither the background nor the icon is drawn, and the overlays
        // use a 68x68 box.
        if(icon != null) {
            iconW = icon.getSourceWidth();
            iconH = icon.getSourceHeight();
            bg.drawAligned(g, (this.width - bg.getSourceWidth()) / 2 + parentX, offsetY, 0);
            icon.drawAligned(g, (this.width - iconW) / 2 + parentX, (bg.getSourceHeight() - iconH) / 2 + offsetY, 0);
        } else {
            iconW = 68;
            iconH = 68;
        }

        if(this.index == selectedIndex) {
            // pulsing highlight on the selected slot
            int saved = g.getAlpha();
            // The draw colour comes from the shared counter advanced by a random step. It is
            // restored afterwards so later drawing is unaffected.
            g.setDrawColor(iconLoader.advance(AnimMath.random(10)));
            AnimMath.drawSprite(g, false, 5321, parentX + (this.width - iconW) / 2, offsetY, iconW, iconH);
            g.setDrawColor(saved);
        } else if(this.state != 1) {
            GameController.frameRenderer.fillRectAlpha(g, 160, parentX, offsetY, this.width, this.height + 2, 0);
        }

        if(this.state == 1) {
            AnimMath.drawSprite(g, false, 2954, parentX + (this.width - iconW) / 2, offsetY, iconW, iconH);
        }

        g.setFont(TextMetrics.getDefault());
        g.setColor(PacketHandler.integerValues.get(this.colorIndex).intValue());
        g.drawText(this.name, this.width / 2 + parentX, textBaseY, 1);
        if(this.locked) {
            Sprite lock = ResourceStore.loadSlot(3244);
            // The lock is centred on the left edge: its x is parentX minus half the lock width.
            lock.drawAligned(g, parentX - lock.getSourceWidth() / 2, (bg.getSourceHeight() - lock.getSourceHeight()) / 2 + offsetY, 0);
        }

    }

    void updateSize() {
        // The width is reset to 100 only when the icon loads, and the height is kept.
        if(ResourceStore.loadSlot(this.iconId) != null) {
            this.setSize(100, this.height);
        }

    }
}
