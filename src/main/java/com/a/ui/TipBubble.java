/*
 * Tip bubble made of a background frame, a rich text label and a pointing icon. layout builds the
 * label text and sizes the frame around it. For directions 0 to 5 it then places the icon on one
 * side of the frame, centres the label within the frame, and sizes the bubble to hold both. The
 * direction is kept for TipPopup, which positions and sways the bubble by it.
 */
package com.a.ui;

import com.game.mount.ui.BubbleFrame;
import com.game.mount.ui.MountIcon;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.host.Graphics;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;

class TipBubble extends ShellWidget {

    int direction;
    MountIcon icon;
    BubbleFrame frame;
    RichText label;

    TipBubble() {
        icon = new MountIcon();
        frame = new BubbleFrame();
        label = new ItemFactory();
        setVisible(false);
        addChild(frame);
        addChild(label);
        addChild(icon);
    }

    void layout(int dir, String text, int textColor, int animFrame) {
        // 以'<'开头的文本视为已带格式，不再包装颜色
        String html = (text.charAt(0) == '<' ? 1 : 0) != 0 ? text : HtmlBuilder.colorFont(text, textColor);
        this.direction = dir;
        icon.setPose(dir);
        // The label wraps at a quarter of the screen width.
        label.addTextWidth(html, GameEngine.getScreenWidth() / 4);
        // The frame is 40 pixels wider and 40 taller than the label content: content of 120 by 30
        // gives a frame of 160 by 70.
        frame.setSize(label.getContentWidth() + 40, label.getContentHeight() + 20 + 20);
        frame.setAlpha(animFrame);
        // Any other direction leaves the sizes and positions unchanged.
        switch (dir) {
            // Icon on the left: the frame starts after the icon, and the icon is centred
            // vertically.
            case 0: {
                setSize(frame.getWidth() + icon.getWidth(), frame.getHeight());
                frame.setPosition(icon.getWidth(), 0);
                icon.setPosition(0, (frame.getHeight() - icon.getHeight()) / 2);
                label.setPosition(icon.getWidth() + (frame.getWidth() - label.getContentWidth()) / 2, (frame.getHeight() - label.getContentHeight()) / 2);
                break;
            }
            // Icon to the right of the frame, centred vertically.
            case 1: {
                setSize(frame.getWidth() + icon.getWidth(), frame.getHeight());
                frame.setPosition(0, 0);
                icon.setPosition(frame.getWidth(), (frame.getHeight() - icon.getHeight()) / 2);
                label.setPosition((frame.getWidth() - label.getContentWidth()) / 2, (frame.getHeight() - label.getContentHeight()) / 2);
                break;
            }
            // Icon above the frame, 20 pixels from the left; the label y works out to the icon
            // height plus half the frame's spare height.
            case 2: {
                setSize(frame.getWidth(), frame.getHeight() + icon.getHeight());
                icon.setPosition(20, 0);
                frame.setPosition(0, icon.getHeight());
                label.setPosition((this.width - label.getContentWidth()) / 2, (this.height + icon.getHeight() - label.getContentHeight()) / 2);
                break;
            }
            // Icon below the frame, 20 pixels from the left.
            case 3: {
                setSize(frame.getWidth(), frame.getHeight() + icon.getHeight());
                frame.setPosition(0, 0);
                icon.setPosition(20, frame.getHeight());
                label.setPosition((this.width - label.getContentWidth()) / 2, (frame.getHeight() - label.getContentHeight()) / 2);
                break;
            }
            // Icon above the frame, 20 pixels from the right edge.
            case 4: {
                setSize(frame.getWidth(), frame.getHeight() + icon.getHeight());
                frame.setPosition(0, icon.getHeight());
                icon.setPosition(this.width - icon.getWidth() - 20, 0);
                label.setPosition((this.width - label.getContentWidth()) / 2, icon.getHeight() + (frame.getHeight() - label.getContentHeight()) / 2);
                break;
            }
            // Icon below the frame, 20 pixels from the right; the label y reduces to half the
            // frame's spare height.
            case 5: {
                setSize(frame.getWidth(), frame.getHeight() + icon.getHeight());
                frame.setPosition(0, 0);
                icon.setPosition(this.width - icon.getWidth() - 20, frame.getHeight());
                label.setPosition((this.width - label.getContentWidth()) / 2, (this.height - icon.getHeight() - label.getContentHeight()) / 2);
                break;
            }
        }
    }

    @Override
    public void render(Graphics g, int absoluteX, int absoluteY, int simulationTick) {
        super.render(g, absoluteX, absoluteY, simulationTick);
    }
}
