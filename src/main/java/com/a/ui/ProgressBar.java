/*
 * Progress bar that clips its sprite to the filled fraction of its width and can draw a
 * current/total caption with a percentage centred on it. Its size is kept in width2 and height2.
 * setSize stores only into those fields, and getWidth and getHeight return them, so drawing uses
 * that pair.
 */
package com.a.ui;

import com.app.GameMain;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.ui.cache.ResourceStore;

public class ProgressBar extends ShellWidget {

    private long current;
    private long total = 1;

    private int width2;
    private int height2;

    public int textColor;

    private int imageId = 1930;

    public boolean showValue = true;

    public int outlineColor = -1;

    public void setProgress(long current, long total) {
        this.current = current;
        this.total = total;
    }

    @Override
    public void drawSelf(Graphics g, int absoluteX, int absoluteY, int animTime) {
        Sprite slot = ResourceStore.loadSlot(imageId);
        if (slot != null) {
            // Fill width is width2 * current / total, worked out in long before the cast: 200 * 30
            // / 120 = 50 pixels. A total of 0 draws nothing.
            g.clipRect(absoluteX, absoluteY, total == 0 ? 0 : (int) (width2
                    * current / total), height2);

            // A sprite that matches the bar size is drawn directly; otherwise it is stretched to
            // fit.
            if (width2 == slot.getSourceWidth()
                    && height2 == slot.getSourceHeight()) {
                slot.drawAligned(g, absoluteX, absoluteY, 0);
            } else {
                slot.drawFrameAt(g, absoluteX, absoluteY, width2, height2);
            }
            g.restoreClip();
        }
        if (showValue) {
            g.setFont(TextMetrics.forSize(14));
            GameMain.drawOutlinedText(g, formatProgress(),
                    absoluteX + width2/2, absoluteY + (height2/2) - 2, 3,
                    textColor, outlineColor);
        }
        // Resets the font to the default after the size-14 caption.
        g.setFont(TextMetrics.getDefault());
    }

    @Override
    public void setSize(int width, int height) {
        width2 = width;
        height2 = height;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    @Override
    public int getWidth() {
        return width2;
    }

    @Override
    public int getHeight() {
        return height2;
    }

    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }

    public String formatProgress() {
        // One decimal place comes from integer thousandths: 1 of 3 gives 333 / 10f = 33.3, so
        // "1/3(33.3%)".
        return current + "/" + total + "(" + (total ==0 ? 0 : (int)(current * 1000/total)/10f) + "%)";
    }
}
