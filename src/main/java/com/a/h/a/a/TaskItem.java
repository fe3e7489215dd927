/*
 * A task row in the task list. It builds a wrapped title-and-description block and a done or
 * not-done status label, and keeps the id, the done flag and the TaskInfo that loadTaskDetail
 * later attaches. Its own drawing is only a highlight frame and a divider under the row.
 */
package com.a.h.a.a;

import com.a.timing.RequestThrottle;
import com.a.ui.ItemFactory;
import com.a.ui.TextLabel2;
import com.a.ui.LabelButton;
import com.cyvolia.color.Colors;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.RichText;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;

final class TaskItem extends LabelButton {
    private TextLabel2 statusLabel;
    final short taskId;
    private RequestThrottle progress;
    private RichText titleLabel;
    boolean done;
    TaskInfo info;

    TaskItem(Widget widget, String str, String str2, boolean flag, short taskId) {
        super();
        this.progress = new RequestThrottle();
        this.titleLabel = new ItemFactory();
        // The text wraps at two thirds of the parent's width, so a 366-wide list wraps at 244.
        this.titleLabel.addTextWidth(HtmlBuilder.colorFont(str, 16755247) + HtmlBuilder.lineBreak() + HtmlBuilder.colorFont(str2, -1), widget.getWidth() / 3 * 2);
        this.taskId = taskId;
        this.done = flag;
        int color = this.done ? 65280 : Colors.WHITE;
        String statusText = this.done ? "[已完成]" : "[未完成]";
        this.statusLabel = new TextLabel2(statusText, color, color, false);
        this.statusLabel.setVisible(false);
        this.titleLabel.setVisible(false);
        // The row is 20 taller than its text block, and both labels are then vertically centred in
        // it.
        setSize(widget.getWidth(), this.titleLabel.getContentHeight() + 20);
        addChild(this.titleLabel);
        addChild(this.statusLabel);
        this.titleLabel.setPosition(10, (this.height - this.titleLabel.getContentHeight()) / 2);
        this.statusLabel.setPosition((this.width - this.statusLabel.getWidth()) - 10, (this.height - this.statusLabel.getHeight()) / 2);
    }

    /**
     * This overload only stores the TaskInfo; it adds no widget child.
     */
    void addChild(TaskInfo questRewardDetail) {
        this.info = questRewardDetail;
    }

    @Override
    public void drawSelf(Graphics graphics, int x, int y, int z) {
        if (isHighlighted()) {
            ResourceStore.loadSlot(3617).drawFrameAt(graphics, x, y, this.width + 3, this.height);
        }
        Sprite drawable = ResourceStore.loadSlot(2443);
        drawable.drawAligned(graphics, x + ((this.width - drawable.getSourceWidth()) / 2), y + this.height, 0);
    }

    /**
     * TaskListPanel uses this to choose between asking the server for the task again and
     * rebuilding from the stored info.
     */
    boolean isRewardDue() {
        return this.progress.isDue();
    }
}
