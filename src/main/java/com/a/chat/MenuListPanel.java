/*
 * Drop-down of chat channels placed beside the chat input field. The first show builds one
 * coloured row for each entry of tabChannelIds after the first, so child i maps to tabChannelIds[i
 * + 1] and tab button i + 1. A tap switches the chat panel to that channel, then switches to -1
 * when tab 0 is selected, or otherwise selects the matching tab button, and closes the drop-down.
 */
package com.a.chat;

import com.a.quiz.BaseDialog;
import com.a.ui.AnimMath;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.cyvolia.util.collect.MathUtils;

class MenuListPanel extends BaseDialog
{
    private boolean built;
    final ChatPanel screen;

    MenuListPanel(ChatPanel chat) {
        this.screen = chat;
    }

    @Override
    public void onPress(Widget sourceEntity, TouchEvent touchData) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChild(i) == sourceEntity) {
                int channel = ChatPanel.tabChannelIds[i + 1];
                screen.switchChannel(channel);
                // Order matters: switchChannel runs first, and tab 0's selection state then
                // decides whether the channel is replaced by -1.
                if (screen.tabButtons[0].isSelected()) {
                    screen.switchChannel(-1);
                }
                else {
                    TaggedString entity = screen.tabButtons[i + 1];
                    if (channel == entity.index) {
                        entity.setSelected(true);
                    }
                }
                setShown(false);
            }
        }
    }

    @Override
    protected void drawSelf(Graphics g, int absX, int absY, int animFrame) {
        // Black fill with a rounded outline of corner size 10.
        g.setDrawColor(0);
        g.fillRect(absX, absY, width, height);
        g.setDrawColor(8216921);
        g.strokeRoundRect(absX, absY, width, height, 10, 10);
    }

    @Override
    public void onShow() {
        if (!built) {
            width = 100;
            for (int i = 0; i < ChatPanel.tabChannelIds.length - 1; i++) {
                int color = ChatPanel.tabChannelIds[i + 1];
                TextPart text = new TextPart(ChatPanel.channelNames.get(color), 18);
                // The channel id keys both the name and colour maps; a colour that fails hex
                // parsing falls back to -1.
                text.textColor = MathUtils.parseHex(ChatPanel.channelColors.get(color), -1);
                // Rows are centred in the 100-pixel width and stacked with 20-pixel gaps, the
                // first at y 20.
                text.setPosition((width - text.getWidth()) / 2, 20 + i * (text.getHeight() + 20));
                text.setVisible(true);
                addChild(text);
            }
            AnimMath.attach(this);
            setSize(width, height + 20);
            built = true;
        }
        // x is 85 right of the chat panel; b is the input field's top in the chat panel's
        // coordinate space.
        int a = screen.getX() + 85;
        int b = screen.getY() + screen.inputField.getY();
        // This moves screen.menuListPanel, not this panel, so that a box of this panel's height ends at
        // the top of the input field.
        screen.menuListPanel.setPosition(a, b - height);
    }
}
