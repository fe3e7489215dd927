/*
 * Draws one row of QuestPanel's list: a background that changes frame when pressed, an icon that
 * bobs for kind 2 tasks, and the task title. setTask stores the task before setLabel reads its
 * kind to choose a tip, and the row is sized from the background sprite.
 */
package com.app.quest.panel;

import com.a.net.GameController;
import com.app.task.TaskBase;
import com.app.task.TaskChain;
import com.a.ui.ItemFactory;
import com.a.ui.TipPopup;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.RichText;

class QuestItem extends TipPopup {
	int iconId = 4157;
	int backgroundId = 1904;
	RichText label = new ItemFactory();
	int blink;
	TaskBase task;
	final QuestPanel owner;
	
	QuestItem(QuestPanel owner) {
		super(false);
		this.owner = owner;
		Sprite sprite = ResourceStore.loadSlot(backgroundId);
		super.setSize(sprite.getSourceWidth(), sprite.getFrameHeight(0));
	}
	
	public void setTask(TaskBase newTask) {
		task = newTask;
		setLabel(newTask.title);
	}
	
	/**
	 * Kind 1 shows the buff manager's notice text when a type 3 notice exists for the task count.
	 * Kind 2 picks a tip by chain state when a type 2 notice exists. Other kinds only set the
	 * text.
	 */
	void setLabel(String text) {
		label.setMarkupText(text);
        switch (task.kind) {
            case 1:
                if (GameController.buffManager.hasNoticeFor((byte) 3, task.count)) {
                    showTip(0, GameController.buffManager.getNoticeText());
                }
                break;
            case 2:
                if (GameController.buffManager.hasNoticeFor((byte) 2, task.count)) {
                    switch (((TaskChain) task).getState()) {
                        case 0:
                            showTip(0, "点击执行任务");
                            break;
                        case 1:
                            showTip(0, "点击接受任务");
                            break;
                        case 2:
                            showTip(0, "点击提交任务");
                            break;
                        default:
                            showTip(0, "点击查看任务");
                            break;
                    }
                }
                break;
        }
	}
	
	@Override
	public void drawSelf(Graphics g, int x, int y, int tick) {
		Sprite icon = ResourceStore.loadSlot(iconId);
		Sprite background = ResourceStore.loadSlot(backgroundId);
		if (isPressed()) {
			// Centred horizontally, while the vertical offset uses half the source height; frame 1
			// is drawn while pressed.
			background.drawFrame(g, x + (width - background.getSourceWidth()) / 2, y + (height - background.getSourceHeight() / 2) / 2, 1, 0);
		} else {
			background.drawFrame(g, x + (width - background.getSourceWidth()) / 2, y + (height - background.getSourceHeight() / 2) / 2, 0, 0);
		}
		if (task != null) {
			switch (task.kind) {
				case 2:
					// 图标上下跳动
					icon.drawAligned(g, x + 5, y + (height - icon.getSourceHeight()) / 2 + blink, 0);
					// Every eighth tick the offset steps 0, -1, 1 and back to 0, but only if a
					// draw lands on that tick.
					if (tick % 8 == 0) {
						blink = blink == 0 ? -1 : blink == -1 ? 1 : 0;
					}
					break;
			}
		}
		label.updateState(tick);
		// The text starts 10 pixels past the icon's width even when no icon is drawn.
		label.render(g, x + icon.getSourceWidth() + 10, y + (height - label.getContentHeight()) / 2, tick);
		// 高亮
		super.drawHighlight(g, x, y, tick);
	}
}
