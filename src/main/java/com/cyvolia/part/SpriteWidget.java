/*
 * A button widget that draws a ResourceManager sprite slot in one of five display modes. It can
 * also draw an optional overlay sprite beneath it and a text label placed by alignment flags. The
 * sprite is looked up on every draw, so an unloaded slot falls back to a plain draw colour plus
 * the label until the slot loads. The setters record the slot id and mode and size the widget from
 * the sprite when it is available; readData fills the same fields from a stream.
 */
package com.cyvolia.part;

import com.cyvolia.io.DataReader;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;

public class SpriteWidget extends PartButton {

    public static byte STATE_HIDDEN = 0;
    public static byte STATE_NORMAL = 1;
    public static byte STATE_HOVER = 2;
    public static byte STATE_PRESSED = 3;
    public static byte STATE_DISABLED = 4;
    public int spriteId = -1;
    public byte displayMode = 0;
    protected TextPart label = null;
    /**
     * Bit flags read by drawLabel: 1 and 2 centre horizontally and vertically, and 8 and 32 push
     * to the right and bottom edges; the default 3 centres on both axes.
     */
    int labelAlign = 3;
    public int overlayId = 0;
    public int overlaySpriteId = -1;

    public SpriteWidget() {
        this.type = 81;
    }

    private void drawLabel(Graphics graphics, int x, int y, int alpha) {
        if (this.label != null) {
            // Flags add up, so with width 100 and label width 40, flag 8 adds 60 and flag 1 adds
            // 30; the label's own x and y are then added on top.
            if ((this.labelAlign & 8) != 0) {
                x += this.width - this.label.width;
            }

            if ((this.labelAlign & 32) != 0) {
                y += this.height - this.label.height;
            }

            if ((this.labelAlign & 1) != 0) {
                x += (this.width - this.label.width) >> 1;
            }

            if ((this.labelAlign & 2) != 0) {
                y += (this.height - this.label.height) >> 1;
            }

            this.label.drawSelf(graphics, x + this.label.getX(), y + this.label.getY(), alpha);
        }

    }

    @Override
    public void drawSelf(Graphics param, int x, int y, int alpha) {
        Sprite sprite = null;
        if (this.spriteId != -1) {
            sprite = ResourceManager.getInstance().getSlot(this.spriteId);
        }

        // With no loaded sprite only the label is drawn, after a draw colour is chosen by
        // highlight state.
        if (sprite == null) {
            if (this.isHighlighted()) {
                param.setDrawColor(65280);
            } else {
                param.setDrawColor(16711935);
            }

            this.drawLabel(param, x, y, alpha);
        } else {
            // The overlay is drawn before the main sprite so it sits underneath; modes 3 and 4
            // draw it into the widget's width and height, other modes at its aligned position.
            if (this.overlaySpriteId != -1) {
                Sprite overlay = ResourceManager.getInstance().getSlot(this.overlaySpriteId);
                if (overlay != null) {
                    if (this.displayMode != STATE_PRESSED && this.displayMode != STATE_DISABLED) {
                        overlay.drawAligned(param, x, y, 0);
                    } else {
                        overlay.drawFrameAt(param, x, y, this.width, this.height);
                    }
                }
            }

            this.drawSpriteState(param, sprite, x, y, alpha);
            this.drawLabel(param, x, y, alpha);
        }

    }

    void drawSpriteState(Graphics param, Sprite sprite, int x, int y, int alpha) {
        // Mode 0 treats the sprite as two frames: frame 1 while highlighted and frame 0 otherwise,
        // with the size taken from frame 1. A sprite with fewer than two frames switches the
        // widget to mode 1 for good and draws nothing on that call.
        if (this.displayMode == STATE_HIDDEN) {
            if (sprite.getFrameCount() < 2) {
                this.displayMode = 1;
            } else if (this.isHighlighted()) {
                this.width = sprite.getFrameWidth(1);
                this.height = sprite.getFrameHeight(1);
                sprite.drawFrame(param, x, y, 1, 0);
            } else {
                this.width = sprite.getFrameWidth(1);
                this.height = sprite.getFrameHeight(1);
                sprite.drawFrame(param, x, y, 0, 0);
            }
        } else if (this.displayMode == STATE_NORMAL) {
            sprite.drawAligned(param, x, y, 0);
        } else if (this.displayMode == STATE_HOVER) {
            if (this.isHighlighted()) {
                sprite.drawAligned(param, x, y, 0);
            }
        } else if (this.displayMode == STATE_PRESSED) {
            sprite.drawFrameAt(param, x, y, this.width, this.height);
        } else if (this.displayMode == STATE_DISABLED) {
            if (this.isHighlighted()) {
                sprite.drawFrameAt(param, x, y, this.width, this.height);
            }
        }

    }

    public void setSprite(int id, byte mode) {
        Sprite sprite = ResourceManager.getInstance().getSlot(id);
        this.spriteId = id;
        this.displayMode = mode;
        // If the slot is not loaded, the id and mode are still stored but the size is left as it
        // was.
        if (sprite != null) {
            if (this.displayMode == STATE_HIDDEN) {
                this.width = sprite.getFrameWidth(1);
                this.height = sprite.getFrameHeight(1);
            } else {
                this.width = sprite.getSourceWidth();
                this.height = sprite.getSourceHeight();
            }
        }

    }

    public void setSpriteWithOverlay(int id, int overlayId, byte mode) {
        Sprite sprite = ResourceManager.getInstance().getSlot(id);
        this.spriteId = id;
        this.overlaySpriteId = overlayId;
        this.displayMode = mode;
        if (sprite != null) {
            if (this.displayMode == STATE_HIDDEN) {
                this.width = sprite.getFrameWidth(1);
                this.height = sprite.getFrameHeight(1);
            } else {
                this.width = sprite.getSourceWidth();
                this.height = sprite.getSourceHeight();
            }
        }

    }

    public void setText(String text) {
        // Keeps the current alignment, which stays 3 until a setter changes it.
        this.setTextAligned(text, this.labelAlign);
    }

    public void setTextAligned(String text, int align) {
        if (this.label == null) {
            this.label = new TextPart();
        }

        this.label.setText(text);
        this.labelAlign = align;
    }

    public void setLabel(TextPart label) {
        this.label = label;
    }

    public void setLabelAligned(TextPart label, int align) {
        this.label = label;
        this.labelAlign = align;
    }

    public void setOverlaySpriteId(int id) {
        this.overlaySpriteId = id;
    }

    @Override
    public void readData(DataReader reader) {
        this.x = reader.readShort();
        this.y = reader.readShort();
        this.width = reader.readShort();
        this.height = reader.readShort();
        this.spriteId = reader.readShort();
        this.mode = reader.readByte();
        this.overlayId = reader.readInt();
        this.displayMode = reader.readByte();
    }

    @Override
    public void releaseResources() {
        ResourceStore.unloadSlot(this.spriteId);
    }

    @Override
    public void loadResources() {
        ResourceStore.loadSlot(this.spriteId);
    }
}
