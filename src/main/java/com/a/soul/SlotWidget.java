/*
 * An 80x80 slot in SoulPanel that draws a frame sprite, then chooses what else to draw by
 * comparing its slotIndex with SoulPanel.selectedId. Slots before the selected one show their icon
 * plainly. When selectedSoul is null, the slot at selectedId + 1 shows a pulsing icon with the
 * level text. Later slots show only the frame. The pulse comes from a per-slot PhaseCounter.
 */
package com.a.soul;

import com.a.ui.PhaseCounter;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.PartButton;

class SlotWidget extends PartButton {
    SlotWidget(SoulPanel owner, byte slotIndex) {
        super();
        this.colorFilter = new PhaseCounter();
        this.owner = owner;
        this.slotIndex = slotIndex;
        this.setSize(80, 80);
    }

    @Override
    public void drawSelf(Graphics g, int x, int y, int anchor) {
        Sprite frame;
        if ((frame = ResourceStore.loadSlot(4898)) != null) {
            frame.drawAligned(g, (this.width - frame.getSourceWidth()) / 2 + x, (this.height - frame.getSourceHeight()) / 2 + y, 0);
        }

        Sprite icon;
        // slotIndex is 1-based and selectedId 0-based, so slotIcons is read at slotIndex - 1
        // and the level arrays at selectedId.
        if (this.slotIndex == SoulPanel.selectedId + 1 && SoulPanel.selectedSoul == null) {
            // The alpha is restored after the pulsing icon, so the level text draws at the saved
            // alpha.
            int savedAlpha = g.getAlpha();
            g.setAlpha(this.colorFilter.advance(10));
            if (frame != null && (icon = ResourceStore.loadSlot(this.owner.slotIcons[this.slotIndex - 1])) != null) {
                // The icon uses the frame's centring offsets, so it lines up with the frame rather
                // than with its own size.
                icon.drawAligned(g, (this.width - frame.getSourceWidth()) / 2 + x, (this.height - frame.getSourceHeight()) / 2 + y, anchor);
            }

            g.setAlpha(savedAlpha);
            g.setDrawColor(this.owner.levelColors[SoulPanel.selectedId]);
            g.setFont(TextMetrics.forSize(20));
            String text = this.owner.levelTexts[SoulPanel.selectedId];
            int textWidth = TextMetrics.forSize(20).measureString(text);

            // The text is drawn five times at the same position.
            for (int pass = 0; pass < 5; ++pass) {
                g.drawText(this.owner.levelTexts[SoulPanel.selectedId], (this.width - textWidth) / 2 + x, y + 65, 0);
            }
        } else if (frame != null && this.slotIndex < SoulPanel.selectedId + 1 && (icon = ResourceStore.loadSlot(this.owner.slotIcons[this.slotIndex - 1])) != null) {
            icon.drawAligned(g, (this.width - frame.getSourceWidth()) / 2 + x, (this.height - frame.getSourceHeight()) / 2 + y, anchor);
        }

    }

    final SoulPanel owner;
    final byte slotIndex;
    private PhaseCounter colorFilter;
}
