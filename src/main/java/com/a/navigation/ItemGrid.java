/*
 * Keeps one widget per type in sorted order and draws them as a toolbar. The toolbar fills rows
 * from right to left, starting left of the widths of slots 5301 and 3865 at the screen's right
 * edge, and wraps downwards when a row is full. Touches go to each item in order until one handles
 * them, and nothing slides.
 */
package com.a.navigation;

import com.app.ui.widget.Widget;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class ItemGrid extends Widget {
    public final ArrayList<Widget> items;
    private final HashMap<Short, Widget> idMap;

    public ItemGrid(final int capacity) {
        this.items = new ArrayList<Widget>(capacity);
        this.idMap = new HashMap<Short, Widget>(capacity);
    }

    // 通过功能编号(type)移除其可视化组件
    public Widget removeById(final short type) {
        Widget e;
        // Unknown types return null. Removal does not recalculate the grid's size, unlike addItem.
        if (!this.idMap.containsKey(type)) {
            e = null;
        } else {
            e = this.idMap.remove(type);
            this.items.remove(e);
        }
        return e;
    }

    public void clearAll() {
        this.items.clear();
        this.idMap.clear();
    }

    // --------------------------------------------------------------------------------
    /** 添加一个组件
     *
     * @param item */
    public void addItem(final Widget item) {
        if (!this.idMap.containsKey(item.getType())) {
            this.idMap.put(item.getType(), item);
            this.items.add(item);
            // The size grows as a single row at 75 pixels per item, even though drawContent may
            // wrap items into several rows.
            Collections.sort(this.items);
            this.setSize(this.items.size() * 75, 75);
        }
    }

    @Override
    public void drawContent(final Graphics g, final int tick) {
        final int _yy = 0;
        // An empty grid draws nothing, which also keeps the width read from the first item below
        // from failing.
        if (this.items.isEmpty()) {
            return;// 当无图标显示工具栏时,避免异常
        }
        // Each row spans the screen width minus both sprite widths minus 200. The first item
        // starts 75 pixels left of those sprites, and the first item's width is taken as every
        // item's width.
        final int max = GameEngine.getScreenWidth() - ResourceStore.loadSlot(5301).getSourceWidth()
                - ResourceStore.loadSlot(3865).getSourceWidth() - 200;
        final int _start = GameEngine.getScreenWidth() - ResourceStore.loadSlot(5301).getSourceWidth()
                - ResourceStore.loadSlot(3865).getSourceWidth() - 75;
        // 计算最大显示数目
        final int maxTool = max / this.items.get(0).getWidth(); // 默认首个元素的宽值为单个功能项的宽(禁止空白图标)
        // Item i goes to column i % maxTool, counted leftwards, and row i / maxTool, counted
        // downwards. For example, with an 800-pixel screen, sprite widths 100 and 50, and 75x75
        // items: max = 450, maxTool = 6 and the start x = 575, so item 7 lands at x 500, y 75.
        // Pressed items are drawn 5 pixels higher.
        for (int i = 0; i < this.items.size(); i++) {
            final Widget item = this.items.get(i);
            if (item.isPressed()) {
                item.setPosition(_start - i % maxTool * item.getWidth(), _yy + i / maxTool * item.getHeight() - 5);
            } else {
                item.setPosition(_start - i % maxTool * item.getWidth(), _yy + i / maxTool * item.getHeight());
            }
            item.render(g, tick);
        }
    }

    // --------------------------------------------------------------------------------
    @Override
    public void setVisible(final boolean visible) {
        for (int i = 0; i < this.items.size(); i++) {
            this.items.get(i).setVisible(visible);
        }
        super.setVisible(visible);
    }

    // --------------------------------------------------------------------------------
    @Override
    public boolean handleTouch(final TouchEvent event) {
        if (!this.visible) {
            return false;
        }
        final Iterator<Widget> i = this.items.iterator();
        while (i.hasNext()) {
            if (i.next().handleTouch(event)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void resetSize() {
    }

    // --------------------------------------------------------------------------------
    @Override
    public void drawLabel(final Graphics g, final int tick) {
        for (int i = 0; i < this.items.size(); i++) {
            final Widget item = this.items.get(i);
            if (item.isVisible() && item.hasText()) {
                item.drawLabel(g, tick);
            }
        }
    }
}
