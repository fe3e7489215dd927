/*
 * A PartButton with a background sprite, a centered gradient caption, and a hover sprite with a
 * second caption color set painted over them while highlighted or selected. The constructor sizes
 * the button to the source size of sprite 3584 through setIconIds, so later caption changes never
 * resize it. A sprite whose source size matches the button is drawn aligned; any other size is
 * drawn into the full bounds with drawFrameAt. Joining a ButtonGroup switches the button to mode 2
 * first.
 */
package com.a.ui;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.PartButton;

public class CaptionButton extends PartButton
{
    /**
     * Four colors used by default for the highlighted caption pass.
     */
    private static int[] GRADIENT_COLORS;
    /**
     * Three colors used by default for the normal caption pass.
     */
    private static int[] OUTLINE_COLORS;
    private int iconId;
    private int hoverIconId;
    private String caption;
    private int fontSize;
    private int[] captionColors;
    private int[] hoverColors;
    
    static {
        CaptionButton.GRADIENT_COLORS = new int[] { 16772864, 16766208, 16756736, 16750592 };
        CaptionButton.OUTLINE_COLORS = new int[] { 10714145, 9267744, 7426846 };
    }
    
    public CaptionButton() {
        this("");
    }
    
    public CaptionButton(final String caption) {
        this.captionColors = CaptionButton.OUTLINE_COLORS;
        this.hoverColors = CaptionButton.GRADIENT_COLORS;
        this.setCaptionAndSize(caption, 20);
        this.setIconIds(3584, 2824);
    }
    
    @Override
    public void setGroup(final ButtonGroup group) {
        // Mode 2 is set before the group is attached, the same as in IconButton.setGroup.
        this.setMode((byte)2);
        super.setGroup(group);
    }
    
    @Override
    protected void drawSelf(final Graphics graphics, final int x, final int y, final int extra) {
        if (this.iconId > 0) {
            final Sprite sprite = ResourceStore.loadSlot(this.iconId);
            if (sprite != null) {
                // Only an exact size match takes the aligned path, where the offsets work out to
                // zero; for example, width 120 against source 120 gives 0. Every other size goes
                // to drawFrameAt with the button's bounds.
                if (this.width == sprite.getSourceWidth() && this.height == sprite.getSourceHeight()) {
                    sprite.drawAligned(graphics, x + ((this.width > sprite.getSourceWidth()) ? ((this.width - sprite.getSourceWidth()) / 2) : (-(sprite.getSourceWidth() - this.width) / 2)), y + ((this.height > sprite.getSourceHeight()) ? ((this.height - sprite.getSourceHeight()) / 2) : (-(sprite.getSourceHeight() - this.height) / 2)), 0);
                }
                else {
                    sprite.drawFrameAt(graphics, x, y, this.width, this.height);
                }
            }
        }
        // The normal caption is drawn on the button's midpoint (width >> 1, height >> 1). When
        // highlighted, the pass below paints over it in hoverColors.
        AnimMath.drawGradientText(graphics, this.caption, this.fontSize, this.captionColors, x + (this.width >> 1), y + (this.height >> 1), 3);
        if (this.isHighlighted() || this.isSelected()) {
            if (this.hoverIconId > 0) {
                final Sprite sprite = ResourceManager.getInstance().getSlot(this.hoverIconId);
                if (sprite != null) {
                    if (this.width == sprite.getSourceWidth() && this.height == sprite.getSourceHeight()) {
                        sprite.drawAligned(graphics, x + ((this.width > sprite.getSourceWidth()) ? ((this.width - sprite.getSourceWidth()) / 2) : (-(sprite.getSourceWidth() - this.width) / 2)), y + ((this.height > sprite.getSourceHeight()) ? ((this.height - sprite.getSourceHeight()) / 2) : (-(sprite.getSourceHeight() - this.height) / 2)), 0);
                    }
                    else {
                        sprite.drawFrameAt(graphics, x, y, this.width, this.height);
                    }
                }
            }
            AnimMath.drawGradientText(graphics, this.caption, this.fontSize, this.hoverColors, x + (this.width >> 1), y + (this.height >> 1), 3);
        }
    }
    
    /**
     * Changing only the caption also resets the font size to 20.
     */
    public void setCaption(final String s) {
        this.setCaptionAndSize(s, 20);
    }
    
    public void setCaptionAndSize(final String caption, final int fontSize) {
        this.caption = caption;
        this.fontSize = fontSize;
    }
    
    /**
     * Only a change of iconId loads the sprite and resizes the button to its source size.
     * Repeating the same id keeps whatever size is current, and an id of 0 or less clears the
     * background without resizing. The hover id is only stored and never affects the size.
     */
    public void setIconIds(final int iconId, final int hoverIconId) {
        if (this.iconId != iconId) {
            this.iconId = iconId;
            if (iconId > 0) {
                final Sprite sprite = ResourceStore.loadSlot(iconId, true);
                this.setSize(sprite.getSourceWidth(), sprite.getSourceHeight());
            }
        }
        if (this.hoverIconId != hoverIconId) {
            this.hoverIconId = hoverIconId;
        }
    }
}
