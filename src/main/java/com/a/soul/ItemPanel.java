/*
 * One card in ItemDialog, 142x282, made of a list button over the icon area and a select
 * LabelButton. Both buttons feed a shared ItemPanelListener. setOptions adds markup text lines and
 * sets pageCount to 2 when there are more than two options. drawSelf uses pageCount to draw one
 * divider or two, and draws a highlight when hovered is set. panelType is static, so the type
 * passed to the most recent constructor decides routing for every panel.
 */
package com.a.soul;

import com.a.ui.LabelButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;

public class ItemPanel extends ShellWidget {
    public ItemPanel(byte type) {
        this.hovered = false;
        this.currentPage = 0;
        this.pageCount = 1;
        this.listButton = new SpriteWidget();
        this.listener = new ItemPanelListener(this);
        this.setSize(142, 282);
        // This writes the shared static, not a per-panel value.
        panelType = type;
        this.listButton.setSize(120, 75);
        this.listButton.addInputListener(this.listener);
        this.addChild(this.listButton);
        this.confirmButton = new LabelButton();
        this.confirmButton.setImageIds(3704, 2142);
        this.confirmButton.setText("\u9009\u62e9"); // 选择
        this.confirmButton.addInputListener(this.listener);
        this.addChild(this.confirmButton);
    }

    @Override
    public void drawSelf(Graphics g, int x, int y, int anchor) {
        Sprite background = ResourceStore.loadSlot(4066);
        Sprite icon = ResourceStore.loadSlot(this.iconId);
        Sprite highlight = ResourceStore.loadSlot(3617);
        Sprite divider = ResourceStore.loadSlot(2773);
        if (background != null) {
            background.drawAligned(g, x, y, anchor);
            // The highlight needs both the icon and highlight sprites, and takes its height from
            // the background sprite.
            if (this.hovered && icon != null && highlight != null) {
                highlight.drawFrameAt(g, x, y, this.width, background.getSourceHeight());
            }
        }

        if (icon != null) {
            icon.drawAligned(g, (this.width - icon.getSourceWidth()) / 2 + x, y + 65, anchor);
        }

        if (divider != null) {
            // One divider at y 166 separates the lower lines. With two pages, a second divider at
            // y 32 separates the upper lines.
            if (this.pageCount == 1) {
                divider.drawAligned(g, (this.width - divider.getSourceWidth()) / 2 + x, y + 166, anchor);
            } else {
                divider.drawAligned(g, (this.width - divider.getSourceWidth()) / 2 + x, y + 32, anchor);
                divider.drawAligned(g, (this.width - divider.getSourceWidth()) / 2 + x, y + 166, anchor);
            }
        }

    }

    @Override
    protected void onStateChange(int state) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOptions(String[] options) {
        // Both branches place the buttons the same way; only pageCount differs.
        if (options.length > 2) {
            this.pageCount = 2;
            this.listButton.setPosition((this.width - this.listButton.getWidth()) / 2, 56);
            this.confirmButton.setPosition((this.width - this.confirmButton.getWidth()) / 2, 230);
        } else {
            this.listButton.setPosition((this.width - this.listButton.getWidth()) / 2, 56);
            this.confirmButton.setPosition((this.width - this.confirmButton.getWidth()) / 2, 230);
        }

        // Each option becomes a new child, centred on its measured width.
        for (int i = 0; i < options.length; ++i) {
            RichText line;
            (line = new RichText()).setMarkupText(options[i]);
            int lineWidth = line.getContentWidth();
            // the first two lines go below the icon, the rest above it
            if (i < 2) {
                line.setPosition((this.width - lineWidth) / 2, (i + 2) * 28 + 84);
            } else {
                line.setPosition((this.width - lineWidth) / 2, (i - 2) * 28 + 6);
            }

            this.addChild(line);
        }

    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    int itemId;
    int stackCount;
    int successRate;
    int residueCount;
    boolean hovered;
    String title;
    int iconId;
    int padding;
    int gap;
    int currentPage;
    int pageCount;
    SpriteWidget listButton;
    LabelButton confirmButton;
    private PointerAdapter listener;
    static byte panelType = 1;
}
