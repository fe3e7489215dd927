/*
 * Pairs a speech bubble with an icon sprite drawn beside it. withText fills the bubble and stores
 * the icon id, but returns null instead of this when the text is empty or the id is not positive,
 * so callers must check the result. Size queries pass through to the bubble.
 */
package com.app.bubble;

import com.a.ui.CommonUtils;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;

public class CalloutWidget
{
    private int align;
    private int iconId;
    private SpeechBubble label;

    public CalloutWidget() {
        this.label = new SpeechBubble();
    }

    public int getWidth() {
        return this.label.getWidth();
    }

    public int getHeight() {
        return this.label.getHeight();
    }

    public CalloutWidget withText(String text, int a, int id) {
        if (CommonUtils.isEmptyString(text) || id <= 0) {
            return null;
        }
        this.label.setText(text, a);
        this.iconId = id;
        return this;
    }

    public void draw(Graphics g, int x, int y, int clip) {
        this.label.draw(g, x, y, clip);
        if (this.iconId > 0) {
            Sprite image = ResourceStore.loadSlot(this.iconId);
            if (image == null) {
                return;
            }
            // Nothing in this class sets align, so it stays 0 and the default branch runs. Case 1
            // draws the same as the default, left of x, and case 2 anchors the icon at the
            // bubble's bottom-right corner.
            switch (this.align) {
                case 1: {
                    image.drawAligned(g, x - image.getSourceWidth(), y, clip);
                    break;
                }
                case 2: {
                    image.drawAligned(g, this.getWidth() + x, this.getHeight() + y, clip);
                    break;
                }
                default: {
                    image.drawAligned(g, x - image.getSourceWidth(), y, clip);
                    break;
                }
            }
        }
    }
}
