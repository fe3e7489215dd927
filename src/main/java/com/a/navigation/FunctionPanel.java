/*
 * Dialog that lists the child features of one parent feature as a 5-by-3 grid of entries in a
 * scroll container. loadFunction fills, sorts and sizes the grid from GuideManager's children map
 * and shows the dialog. Pressing an entry runs its action, clears its task state and closes the
 * dialog. hide passes a still-active child task back to the parent's task widget, and removeItem
 * drops one entry and re-runs the grid layout.
 */
package com.a.navigation;

import com.app.ActionDispatcher;
import com.app.GameMain;
import com.a.l.systemevent.FeatureEntry;
import com.a.l.systemevent.GuideManager;
import com.a.quiz.BaseDialog;
import com.a.ui.AnimMath;
import com.app.ui.widget.Widget;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.ui.cache.ResourceStore;

import java.util.ArrayList;
import java.util.Collections;

public class FunctionPanel extends BaseDialog {
    private String title;
    private short functionId;
    /**
     * Receives this dialog at construction and is added as a child in the constructor. Every child
     * this class puts in it is a FunctionEntry, which the casts in removeItem and hide rely on.
     */
    final ScrollContainer list = new ScrollContainer(this);

    public FunctionPanel() {
        this.addChild(this.list);
    }

    private void setupList() {
        this.list.setLayoutMode(1);
        this.list.layoutItems(3, 5, 20, 20);

    }

    // --------------------------------------------------------------------------------
    @Override
    public void onPress(final com.cyvolia.part.Widget widget, final TouchEvent event) {
        // The outside test runs first, so a tap that AnimMath.isTapOutside reports as outside
        // (with 50 passed) closes the dialog whatever widget reported it.
        if (AnimMath.isTapOutside(event, this, 50)) {
            this.setVisible(false);
        } else if (widget instanceof FunctionEntry) {
            final FunctionEntry entry = (FunctionEntry) widget;
            ActionDispatcher.runAction(entry.functionId);
            // 选中并关闭
            final Widget task = GuideManager.instance.getTaskUi(entry.functionId);
            task.setText((String) null);
            task.setActive(false);
            entry.setHighlight(false);
            this.setVisible(false);
        }
    }

    @Override
    protected void drawSelf(final Graphics g, final int x, final int y, final int tick) {
        ResourceStore.loadSlot(1852).drawFrameAt(g, x, y, this.width, this.height);

        final Sprite flower = ResourceStore.loadSlot(4744);
        flower.drawAligned(g, (this.width + x) - flower.getSourceWidth(), y, 0);

        final Sprite alert = ResourceStore.loadSlot(3066);
        alert.drawAligned(g, (this.width - alert.getSourceWidth()) / 2 + x, y + 40, 0);

        // A null or empty title falls back to a fixed string. A second fixed string is drawn in
        // the middle when the list has no entries.
        GameMain.drawOutlinedText(g, this.title != null && this.title.length() >= 1 ? this.title : "\u6d3b\u52a8\u5217\u8868", x + this.width / 2,
                (y + 15), 1, 0, 0xFFAA2F);
        if (this.list.getChildCount() < 1) {
            GameMain.drawOutlinedText(g, "\u6682\u65e0\u6570\u636e", x + this.width / 2, y + this.height / 2, 3,
                    0, -1);
        }
    }

    @Override
    public void setVisible(final boolean visible) {
        // Shown and hidden as a view of the scene (isEnabled), as FeatureEntry.removeChild reads it.
        this.setShown(visible);
    }

    public boolean removeItem(final short featureId) {
        boolean ok = false;
        for (int i = 0; i < this.list.getChildCount(); i++) {
            final FunctionEntry item = (FunctionEntry) this.list.getChild(i);
            // Only the first entry with a matching id is removed, and the method returns false
            // when none matches.
            if (item.functionId == featureId) {
                this.list.removeChild(item);
                // 重新计算
                this.setupList();
                ok = true;
                break;
            }
        }
        return ok;
    }

    @Override
    public void onShow() {

    }

    public void loadFunction(final short functionId) {
        this.functionId = functionId;
        this.list.removeAllChildren();
        final ArrayList<FeatureEntry> subList = GuideManager.instance.childrenMap.get(functionId);
        // A parent with no children list, or an empty one, throws before the title is set. By then
        // the list has already been emptied.
        if ((subList == null) || subList.isEmpty()) {
            throw new NullPointerException("\u5b50\u5217\u8868\u4e3a\u7a7a! \u7236\u529f\u80fdID == >" + (int) functionId);
        }
        // Ids 119 and 120 get their own titles, and any other id gets a shared one.
        if (functionId == 119) {
            this.title = "\u5956\u52b1\u9886\u53d6";
        } else if (functionId == 120) {
            this.title = "\u7279\u8272\u73a9\u6cd5";
        } else {
            this.title = "\u529f\u80fd\u5217\u8868";
        }
        for (int i = 0; i < subList.size(); i++) {
            final FeatureEntry next = subList.get(i);
            final FunctionEntry item = new FunctionEntry(next);
            final Widget uiNotice = GuideManager.instance.getTaskUi(item.functionId);
            // A task widget may be absent, so a tip is shown only when one exists and has text.
            if ((uiNotice != null) && uiNotice.hasText()) {
                item.showTip(2, uiNotice.getText());
            }
            this.list.addChild(item);
        }
        if (this.list.getChildCount() > 0) {
            Collections.sort(this.list.getChildList());
            final FunctionEntry first = (FunctionEntry) this.list.getChild(0);
            // Every cell is sized from the first entry after sorting: 5 columns by 3 rows with
            // 20-pixel gaps. For example, 60x60 entries give a 400x240 list and a 440x310 dialog,
            // with the list inset at (20, 50) below the title.
            this.list.setSize((first.getWidth() + 20) * 5, (first.getHeight() + 20) * 3);
            this.setupList();
            this.setSize(this.list.getWidth() + 40, this.list.getHeight() + 70);
            this.center();
            this.list.setPosition(20, 50);
            this.setVisible(true);
        }
    }

    @Override
    public void hide() {
        for (int i = 0; i < this.list.getChildCount(); i++) {
            final FunctionEntry item = (FunctionEntry) this.list.getChild(i);
            // If any listed entry still has an active task, the parent feature's task widget is
            // set active again, so the parent keeps its marker.
            if (GuideManager.instance.getTaskUi(item.functionId).isActive()) {
                GuideManager.instance.getTaskUi(this.functionId).setActive(true);
            }
        }
    }
}
