/*
 * Draws a button from up to four sprite layers: a background and a "hover" layer drawn on every
 * frame, and an overlay and a "press" layer drawn only while highlighted or selected. setImages
 * sets the background and overlay and resizes the button to the larger extent of the two.
 * setHoverPressImages only records the other two layers and never changes the size. An id of -1
 * skips a layer, and a frame below 0 draws the whole sprite instead of one frame. WineRewardPanel
 * uses these layers to tell locked and unlocked slots apart.
 */
package com.a.ui;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.PartButton;

public class IconButton extends PartButton
{
    protected int offset;
    protected int bgImageId;
    protected int bgFrame;
    protected int overlayImageId;
    protected int overlayFrame;
    protected int hoverImageId;
    protected int hoverFrame;
    protected int pressImageId;
    protected int pressFrame;
    
    public IconButton() {
        this.offset = 0;
        this.bgImageId = -1;
        this.overlayImageId = -1;
        this.bgFrame = -1;
        this.overlayFrame = -1;
        this.hoverImageId = -1;
        this.hoverFrame = -1;
        this.pressImageId = -1;
        this.pressFrame = -1;
    }
    
    /**
     * The size is the per-axis maximum of the two layers; a 100x60 background and an 80x90 overlay
     * frame give a 100x90 button. A sprite that fails to load counts as 0x0, so a missing overlay
     * leaves the button at the background's size.
     */
    public void setImages(final int bgImageId, final int bgFrame, final int overlayImageId, final int overlayFrame) {
        this.bgImageId = bgImageId;
        this.bgFrame = bgFrame;
        this.overlayImageId = overlayImageId;
        this.overlayFrame = overlayFrame;
        final Sprite sprite = ResourceStore.loadSlot(bgImageId, true);
        int bgHeight;
        int bgWidth;
        if (sprite == null) {
            bgWidth = 0;
            bgHeight = 0;
        }
        else if (bgFrame < 0) {
            bgWidth = sprite.getSourceWidth();
            bgHeight = sprite.getSourceHeight();
        }
        else {
            bgWidth = sprite.getFrameWidth(bgFrame);
            bgHeight = sprite.getFrameHeight(bgFrame);
        }
        final Sprite sprite2 = ResourceStore.loadSlot(overlayImageId, true);
        int overlayWidth;
        int overlayHeight = (overlayWidth = 0);
        if (sprite2 == null) {
            overlayWidth = (overlayHeight = 0);
        }
        else if (overlayFrame < 0) {
            overlayWidth = sprite2.getSourceWidth();
            overlayHeight = sprite2.getSourceHeight();
        }
        else {
            overlayWidth = sprite2.getFrameWidth(overlayFrame);
            overlayHeight = sprite2.getFrameHeight(overlayFrame);
        }
        this.setSize(Math.max(bgWidth, overlayWidth), Math.max(bgHeight, overlayHeight));
    }
    
    @Override
    public void setGroup(final ButtonGroup group) {
        this.setMode((byte)2);
        super.setGroup(group);
    }
    
    @Override
    public void drawSelf(final Graphics graphics, final int x, final int y, final int extra) {
        if (this.bgImageId != -1) {
            final Sprite sprite = ResourceManager.getInstance().getSlot(this.bgImageId);
            if (sprite != null) {
                // With no frame chosen, a multi-frame sprite smaller than the button on either
                // axis is drawn over the full bounds. Otherwise the whole sprite is centred; a
                // 40-wide sprite in a 100-wide button starts 30 pixels in.
                if (this.bgFrame < 0) {
                    if (sprite.getFrameCount() > 0 && (this.width > sprite.getSourceWidth() || this.height > sprite.getSourceHeight())) {
                        sprite.drawFrameAt(graphics, x, y, this.width, this.height);
                    }
                    else {
                        sprite.drawAligned(graphics, x + (this.getWidth() - sprite.getSourceWidth()) / 2, y + (this.getHeight() - sprite.getSourceHeight()) / 2, 0);
                    }
                }
                else {
                    sprite.drawFrame(graphics, x + (this.getWidth() - sprite.getFrameWidth(this.bgFrame)) / 2, y + (this.getHeight() - sprite.getFrameHeight(this.bgFrame)) / 2, this.bgFrame, 0);
                }
            }
        }
        // This layer is drawn on every frame, not only on hover. Its sprite comes from
        // ResourceStore.loadSlot, while the other layers use ResourceManager.getSlot.
        if (this.hoverImageId != -1) {
            final Sprite sprite = ResourceStore.loadSlot(this.hoverImageId);
            if (sprite != null) {
                // A frame is used only if one is set and the sprite has frames; otherwise the
                // whole sprite is centred.
                if (this.hoverFrame >= 0 && sprite.getFrameCount() > 0) {
                    sprite.drawFrame(graphics, x + (this.width - sprite.getFrameWidth(this.hoverFrame)) / 2, y + (this.height - sprite.getFrameHeight(this.hoverFrame)) / 2, this.hoverFrame, 0);
                }
                else {
                    sprite.drawAligned(graphics, x + (this.width - sprite.getSourceWidth()) / 2, y + (this.height - sprite.getSourceHeight()) / 2, 0);
                }
            }
        }
        // The overlay and press layers are drawn last, so they sit on top of the background and
        // hover layers while the button is highlighted or selected.
        if (this.isHighlighted() || this.isSelected()) {
            if (this.overlayImageId != -1) {
                final Sprite sprite = ResourceManager.getInstance().getSlot(this.overlayImageId);
                if (sprite != null) {
                    if (this.overlayFrame < 0) {
                        if (sprite.getFrameCount() > 0 && (this.width > sprite.getSourceWidth() || this.height > sprite.getSourceHeight())) {
                            sprite.drawFrameAt(graphics, x, y, this.width, this.height);
                        }
                        else {
                            sprite.drawAligned(graphics, x + (this.getWidth() - sprite.getSourceWidth()) / 2, y + (this.getHeight() - sprite.getSourceHeight()) / 2, 0);
                        }
                    }
                    else {
                        sprite.drawFrame(graphics, x + (this.getWidth() - sprite.getFrameWidth(this.overlayFrame)) / 2, y + (this.getHeight() - sprite.getFrameHeight(this.overlayFrame)) / 2, this.overlayFrame, 0);
                    }
                }
            }
            if (this.pressImageId != -1) {
                final Sprite sprite = ResourceManager.getInstance().getSlot(this.pressImageId);
                if (sprite != null) {
                    if (this.pressFrame >= 0 && sprite.getFrameCount() > 0) {
                        sprite.drawFrame(graphics, x + (this.width - sprite.getFrameWidth(this.pressFrame)) / 2, y + (this.height - sprite.getFrameHeight(this.pressFrame)) / 2, this.pressFrame, 0);
                    }
                    else {
                        sprite.drawAligned(graphics, x + (this.width - sprite.getSourceWidth()) / 2, y + (this.height - sprite.getSourceHeight()) / 2, 0);
                    }
                }
            }
        }
    }
    
    /**
     * Whole-sprite background and overlay, with the same resizing as setImages.
     */
    public void setDefaultImages(final int imageId, final int highlightImageId) {
        this.setImages(imageId, -1, highlightImageId, -1);
    }
    
    /**
     * Records ids and frames only. No sprite is loaded here and the button keeps its current size,
     * so these layers are centred within whatever size setImages gave.
     */
    public void setHoverPressImages(final int hoverImageId, final int hoverFrame, final int pressImageId, final int pressFrame) {
        this.hoverImageId = hoverImageId;
        this.hoverFrame = hoverFrame;
        this.pressImageId = pressImageId;
        this.pressFrame = pressFrame;
    }
}
