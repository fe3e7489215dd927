/*
 * Guide button that can carry a TipBubble pointing at it and a translucent green highlight.
 * showTipStyled lays out the bubble, attaches it as a child and places it beside the button by
 * direction. paintChildren draws children only when autoClose is set and GuideManager has no
 * active task. It sends bubble children through drawArrow, which shifts the bubble back and forth.
 * setHighlight(false) and hideTip detach the bubble but keep it for reuse.
 */
package com.a.ui;

import com.a.l.systemevent.GuideManager;
import com.a.net.GameController;
import com.cyvolia.host.Graphics;
import com.cyvolia.part.Widget;

public class TipPopup extends LabelButton {

    /**
     * When false, paintChildren draws no children at all, so the bubble appears only through
     * drawBubble.
     */
    private final boolean autoClose;
    /**
     * Must be true for drawArrow to render anything; showTipStyled sets it.
     */
    private boolean enabled4;

    TipBubble bubble;

    /**
     * Current sway offset in pixels, cycling through 0, 5 and -5.
     */
    int offset;

    boolean highlight;

    public TipPopup(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public TipPopup(String text, boolean autoClose) {
        super(text);
        this.autoClose = autoClose;
    }

    public void showTip(final int direction, String info) {
        showTipStyled(direction, info, 0xFFFF00, true, 0xFF);
    }

    public void showTipStyled(int direction, final String info,
            final int textColor, boolean highlight, int animFrame) {
        if (CommonUtils.isEmptyString(info)) {
            // Empty text is rejected before any state changes; TipBubble.layout also needs a first
            // character.
            throw new NullPointerException("引导内容为空");
        }
        if (bubble == null) {
            bubble = new TipBubble();
        }
        setEnabled2(true);
        bubble.layout(direction, info, textColor, animFrame);
        setHighlight(highlight);
        addChild(bubble);
        // Positions are relative to the button. 0 places the bubble right of it and 1 left of it,
        // both centred vertically. 2 places it below and 3 above, aligned to the left edge. 4
        // places it below and 5 above, centred on the left edge.
        switch (direction) {
        case 0:
            bubble.setPosition(width, (height - bubble.getHeight()) / 2);
            break;
        case 1:
            bubble.setPosition(-bubble.getWidth(), (height - bubble.getHeight()) / 2);
            break;
        case 2:
            bubble.setPosition(0, height);
            break;
        case 3:
            bubble.setPosition(0, -bubble.getHeight());
            break;
        case 4:
            bubble.setPosition(-bubble.getWidth() / 2, height);
            break;
        case 5:
            bubble.setPosition(-bubble.getWidth() / 2, -bubble.getHeight());
            break;
        }
    }

    public void showTipFlag(final int direction, String info,
            boolean highlight) {
        showTipStyled(direction, info, 0xFFFF00, highlight, 0xFF);
    }

    @Override
    public void drawSelf(Graphics g, int absoluteX, int absoluteY, int animTime) {
        super.drawSelf(g, absoluteX, absoluteY, animTime);
        drawHighlight(g, absoluteX, absoluteY, animTime);
    }

    public void drawArrow(Graphics g, TipBubble bubble, int ax, int ay, int animTime) {
        final int OFFSET_X = 5;
        // No bubble is drawn while a guide task is active.
        if (!GuideManager.instance.hasActiveTask() && bubble != null && enabled4) {
            switch (bubble.direction) {
            case 0:
                // The offset shifts the bubble along the axis between bubble and button: case 0
                // subtracts it from x for a bubble on the right, and case 1 adds it for one on the
                // left.
                bubble.render(g, bubble.getX() - offset + ax,
                        bubble.getY() + ay, animTime);
                break;
            case 1:
                bubble.render(g, bubble.getX() + offset + ax,
                        bubble.getY() + ay, animTime);
                break;
            case 2:
                bubble.render(g, bubble.getX() + ax,
                        bubble.getY() - offset + ay, animTime);
                break;
            case 3:
                bubble.render(g, bubble.getX() + ax,
                        bubble.getY() + offset + ay, animTime);
                break;
            case 4:
                bubble.render(g, bubble.getX() + ax,
                        bubble.getY() - offset + ay, animTime);
                break;
            case 5:
                bubble.render(g, bubble.getX() + ax,
                        bubble.getY() + offset + ay, animTime);
                break;
            }
            // 每20帧切换一次偏移，使气泡来回晃动
            if (animTime % 20 == 0) {
                offset = offset == 0 ? OFFSET_X : (offset == OFFSET_X ? -OFFSET_X : 0);
            }
        }
    }

    public void setEnabled2(boolean enabled2) {
        this.enabled4 = enabled2;
    }

    @Override
    public void paintChildren(Graphics g, int absoluteX, int absoluteY, int animTime) {
        if (!GuideManager.instance.hasActiveTask() && autoClose) {
            drawEntries(g, absoluteX, absoluteY, animTime);
        }
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
        // Turning the highlight off also detaches the bubble.
        if (!this.highlight) {
            removeChild(bubble);
        }
    }

    protected void drawHighlight(Graphics g, int absoluteX, int absoluteY, int animTime) {
        if (highlight) {
            int alpha = 20;
            int glowColor = 0x00FF00;
            GameController.frameRenderer.fillRectAlpha(g, alpha, absoluteX, absoluteY, width, height, glowColor);
        }
    }

    public void drawBubble(Graphics g, int ax, int ay, int animTime) {
        drawArrow(g, bubble, ax, ay, animTime);
    }

    public void drawEntries(Graphics g, int ax, int ay, int animTime) {
        for (Widget child : children) {
            // Disabled children are skipped; bubbles go through drawArrow so that the sway and the
            // guide check apply.
            if (child.isEnabled()) {
                if (child instanceof TipBubble) {
                    drawArrow(g, (TipBubble) child, ax, ay, animTime);
                    continue;
                }
                child.render(g, child.getX() + ax, child.getY() + ay, animTime);
            }
        }
    }

    public boolean isEnabled2() {
        return enabled4;
    }

    public void hideTip() {
        removeChild(bubble);
        // enabled4 is left unchanged.
        highlight = false;
    }
}
