/*
 * Speech bubble with a fixed 180-pixel text width. setText wraps the text in size 18 with a named
 * colour, and draw paints a 210-wide frame sprite, the text and a tail sprite under it. The frame
 * starts 15 pixels up and left of the given point and is pulled back when it would run past the
 * right screen edge.
 */
package com.app.bubble;

import com.a.ui.CommonUtils;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.RichText;
import com.cyvolia.ui.cache.ResourceStore;

public class SpeechBubble
{
    private int direction;
    private RichText textView;

    public SpeechBubble() {
        this.textView = new RichText();
    }

    public int getHeight() {
        return this.textView.getContentHeight();
    }

    public SpeechBubble setText(String text, int dir) {
        if (CommonUtils.isEmptyString(text)) {
            // Null or empty text throws NullPointerException with the text and direction in the
            // message.
            throw new NullPointerException("\u56fe\u7247\u89e3\u8bf4\u5185\u5bb9\u4e3a\u7a7a :" + text + ",\u65b9\u5411dir :" + dir);
        }
        this.direction = dir;
        this.textView.addTextWidth(HtmlBuilder.fontSizeAndNamedColor(18, text, "5c3c3a"), this.getWidth());
        return this;
    }

    public void draw(Graphics g, int displayX, int displayY, int clip) {
        int bgWidth = 210;
        int offset = 15;
        Sprite bg = ResourceStore.loadSlot(1848);
        int drawX = displayX - offset;
        int drawY = displayY - offset;
        if (bg != null) {
            // 180 + 30 equals the 210 frame width, so a clamped frame ends exactly at the screen
            // edge: on an 800-wide screen, displayX 700 gives drawX 685, which overflows and
            // becomes 590.
            if (drawX + bgWidth >= GameEngine.getScreenWidth()) {
                drawX = GameEngine.getScreenWidth() - 180 - 30;
            }
            // Frame height is the text height plus 30, a 15-pixel margin above and below the text
            // drawn at displayY.
            bg.drawFrameAt(g, drawX, drawY, bgWidth, this.textView.getContentHeight() + 30);
            this.textView.updateState(clip);
            // The text is centred within the 180-pixel inner width, starting 15 pixels in from the
            // frame.
            this.textView.render(g, drawX + offset + (this.getWidth() - this.textView.getContentWidth()) / 2, displayY, clip);
        }
        // Direction 1 and the default draw the tail near the left with anchor 0; direction 2 draws
        // it near the right with anchor -2. The tail sits 9 pixels below the text's bottom, and it
        // is drawn even when the frame sprite is missing.
        switch (this.direction) {
            case 1: {
                Sprite down = ResourceStore.loadSlot(4344);
                if (down != null) {
                    down.drawAligned(g, drawX + down.getSourceWidth() - offset, drawY + offset + this.textView.getContentHeight() + 9, 0);
                    break;
                }
                break;
            }
            case 2: {
                Sprite right = ResourceStore.loadSlot(4344);
                if (right != null) {
                    right.drawAligned(g, drawX + this.getWidth() - right.getSourceWidth(), drawY + offset + this.textView.getContentHeight() + 9, -2);
                    break;
                }
                break;
            }
            default: {
                Sprite left = ResourceStore.loadSlot(4344);
                if (left != null) {
                    left.drawAligned(g, drawX + left.getSourceWidth() - offset, drawY + offset + this.textView.getContentHeight() + 9, 0);
                    break;
                }
                break;
            }
        }
    }

    public int getWidth() {
        return 180;
    }
}
