/*
 * An 800x480 centred scene that pages ItemPanels into a directional scroll panel, with a close
 * button in the top-right corner and an ImageStack bound to the list. onShow creates the child
 * widgets once. It must run before setItems, which uses itemList and actionPanel without creating
 * them. drawSelf paints a background sprite and the two title strings. hide unloads that
 * background and the ItemPanel background slot.
 */
package com.a.soul;

import com.a.ui.ImageStack;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.DirectionalScrollPanel;
import com.cyvolia.part.FadingElement;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;

import java.util.ArrayList;

public class ItemDialog extends SceneView {
    public ItemDialog() {
        this.initialized = false;
        this.itemList = null;
        this.columnCount = 5;
        this.dirty2 = false;
        this.title = "";
        this.subtitle = "";
    }

    @Override
    public void onPress(Widget widget, TouchEvent event) {
        // Only the close button is handled; a press on it hides the scene.
        if (widget == this.closeButton) {
            this.setShown(false);
        }

    }

    @Override
    public void drawSelf(Graphics g, int x, int y, int anchor) {
        Sprite background;
        if ((background = ResourceStore.loadSlot(4694)) != null) {
            background.drawAligned(g, x, y, anchor);
        }

        g.setDrawColor(16769044);

        // Each pass draws both strings at the same positions.
        for (int pass = 0; pass < 3; ++pass) {
            g.drawText(this.title, x + 325, y + 38, 0);
            g.drawText(this.subtitle, x + 242, y + 62, 0);
        }

    }

    public void setTitles(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public void setItems(ArrayList<ItemPanel> panels) {
        this.itemList.removeAllChildren();
        // pages is size divided by columnCount, rounded up: 12 panels give 11 / 5 + 1 = 3.
        int pages = (panels.size() - 1) / this.columnCount + 1;
        // An empty list leaves the panel cleared and skips paging and the action panel.
        if (!panels.isEmpty()) {
            for (int page = 0; page < pages; ++page) {
                ShellWidget pageWidget = new FadingElement();
                pageWidget.setSize(735, 272);

                // The column bound stops at the panels left for this page; the third page of 12
                // gets 2.
                for (int column = 0; column < this.columnCount && column < panels.size() - page * this.columnCount; ++column) {
                    ItemPanel panel = panels.get(page * this.columnCount + column);
                    // Panels step by their width plus 5; at 142 px wide the x positions are 0,
                    // 147, 294, 441 and 588, and the last ends at 730 inside the 735-wide page.
                    panel.setPosition((panel.getWidth() + 5) * column, 0);
                    pageWidget.addChild(panel);
                }

                this.itemList.addChild(pageWidget);
            }

            if (this.itemList.getChildCount2() > 0) {
                this.itemList.setSelected(1);
            }

            this.itemList.setPaged(true);
            this.actionPanel.bind(this.itemList);
            // The action panel is centred horizontally 54 px above the bottom edge, after it has
            // been bound to the list.
            this.actionPanel.setPosition((this.width - this.actionPanel.getWidth()) / 2, this.height - 54);
        }

    }

    @Override
    public void onShow() {
        // Size and centring are reapplied on every show. The children below are built only on the
        // first show because initialized stays true.
        this.setSize(800, 480);
        this.center();
        if (!this.initialized) {
            if (this.closeButton == null) {
                this.closeButton = new SpriteWidget();
                this.closeButton.setSize(60, 60);
                // The 60x60 close area sits at x 740, flush with the right edge.
                this.closeButton.setPosition(this.width - this.closeButton.getWidth(), 0);
                this.addChild(this.closeButton);
            }

            this.actionPanel = new ImageStack();
            this.actionPanel.setOrientation((byte) 1);
            this.addChild(this.actionPanel);
            this.itemList = new DirectionalScrollPanel((byte) 1);
            this.itemList.setPosition(30, 122);
            this.itemList.setSize(735, 272);
            this.addChild(this.itemList);
            this.initialized = true;
        }

    }

    @Override
    public void hide() {
        ResourceStore.unloadSlot(4694);
        ResourceStore.unloadSlot(4066);
    }

    ImageStack actionPanel;
    DirectionalScrollPanel itemList;
    private SpriteWidget closeButton;
    private boolean initialized;
    /**
     * Number of panels per page used by setItems.
     */
    final int columnCount;
    boolean dirty2;
    private String title;
    private String subtitle;
}
