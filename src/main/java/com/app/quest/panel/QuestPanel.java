/*
 * Shows a 506 by 310 centered dialog with a header image, a title, a scrolling body and a list of
 * QuestItem rows. showTitle fills and lays out the list, and a press on a row reaches handleTask,
 * which runs a one-off action or turns the panel into a dialogue for one chain. refreshState steps
 * that chain and stores its state in actionState; the next press sends the matching request and
 * closes the panel. hide frees the sprite slots and resets the chain and the step flags.
 */
package com.app.quest.panel;

import com.app.ActionDispatcher;
import com.a.l.systemevent.GuideManager;
import com.a.net.GameController;
import com.app.task.TaskBase;
import com.app.task.TaskChain;
import com.a.quiz.BaseDialog;
import com.a.net.handler.MainHandler;
import com.a.ui.AnimMath;
import com.a.ui.CommonUtils;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.RichText;
import com.cyvolia.part.Widget;

import java.util.List;

public class QuestPanel extends BaseDialog {
	private final static int halfWidth = TextMetrics.getDefault().getHeight() / 2;// 字体高度一半
	private ProgressBar header = new ProgressBar(this);// 头像
	private RichText titleLabel = new RichText(); // 标题
	private RichText bodyLabel = new RichText(); // 任务内容
	private RewardList rewardList = new RewardList(this); // 任务、奖励列表
	private RewardList footer = new RewardList(this);
	private int labelX, labelY; // 标题、内容坐标
	private TaskChain quest;
	private QuestItem selectedItem; // 当前选中项
	private boolean autoHandled; // 首次展示是否已处理
	private boolean built; // 子元素构造完成情况
	private int iconId = 5090; // 背景贴图ID
	private int actionState = -1;
	
	public QuestPanel() {
		super(true);
		setSize(506, 310);
		center();
	}
	
	/**
	 * Kind 1 runs the task count as an action id. For kind 2, an actionState of 0, 1 or 2 sends
	 * that request for the current chain, and any other value loads the pressed chain and shows
	 * its next step.
	 */
	private void handleTask(TaskBase task) {
		if (task.kind == 1) {
			ActionDispatcher.runAction((short) task.count);
		} else if (task.kind == 2) {
			switch (actionState) {
				case 0:
					setShown(false);
					resetState();
					MainHandler.instance.requestSetReady(quest.getCount(), false);
					break;
				case 1:
					setShown(false);
					resetState();
					MainHandler.instance.requestEnter(quest.getCount());
					break;
				case 2:
					setShown(false);
					resetState();
					MainHandler.instance.requestInvite(quest.getCount());
					break;
				// Leaves only the pressed row in the list, while the backing lists keep their
				// entries.
				default:
					// 清空奖励
					for (int index = rewardList.rewardItems.size() - 1; index >= 0; index--) {
						rewardList.removeChild(rewardList.rewardItems.get(index));
					}
					// 清空任务
					for (int index = rewardList.taskItems.size() - 1; index >= 0; index--) {
						QuestItem item = rewardList.taskItems.get(index);
						if (item != selectedItem) {
							rewardList.removeChild(item);
						}
					}
					quest = (TaskChain) task;
					// 头像
					setHeaderIcon(quest.getCurrentValue());
					// 标题
					setTitle(quest.getTitle());
					// 内容
					if (!autoHandled) {
						// On the first press after hide, existing chain text is shown with the
						// continue label. Empty text, and every later press, go through
						// refreshState.
						String text = quest.getCurrentText();
						if (!CommonUtils.isEmptyString(text)) {
							setBody(text);
							selectedItem.setLabel(HtmlBuilder.namedColorFont("继续", "ffaa2f"));
						} else {
							refreshState();
						}
						autoHandled = true;
					} else {
						refreshState();
					}
					break;
			}
		}
	}
	
	private void setTitle(String text) {
		titleLabel.addTextWidth(text, width - labelX - 10);
		titleLabel.setPosition(labelX, labelY);
	}
	
	/**
	 * Wraps to the width right of the header, so labelX must be set first. The footer sits half a
	 * font height under the title and is three lines tall, e.g. 60 pixels for a font height of 20.
	 */
	private void setBody(String text) {
		bodyLabel.addTextWidth(text, width - labelX - 10);
		footer.setPosition(labelX, labelY + titleLabel.getContentHeight() + halfWidth);
		footer.setSize(width - labelX - 15, TextMetrics.getDefault().getHeight() * 3);
		footer.setLayoutMode(1);
		footer.layoutWithoutSpacing(1, 1);
	}
	
	private void setHeaderIcon(int imageId) {
		if (header.getImageId() != imageId) {
			ResourceStore.unloadSlot(header.getImageId());
			header.setImageId(imageId);
			int headerY = 0;
			// A header at least as tall as the panel is lifted so its bottom sits 10 pixels above
			// the panel's, e.g. a 330 high image starts at 310 - 330 - 10 = -30. Shorter ones
			// start at 0.
			if (header.getHeight() >= height) {
				headerY = height - header.getHeight() - 10;
			}
			header.setPosition(10, headerY);
			labelX = header.getWidth() + 15;
			labelY = 15;
		}
	}
	
	private boolean isFightAvailable() {
		return (GameController.buffManager.hasNotice((byte) 2) || GameController.buffManager.hasNotice((byte) 3)) && GameController.mainPanel.systemEventView.isEnabled();
	}
	
	public boolean isBusy() {
		return selectedItem != null && (GameController.buffManager.getCurrentTaskId() == selectedItem.task.count ||
				GameController.buffManager.getTargetTaskId() == selectedItem.task.count);
	}
	
	private void layoutRewardList() {
		rewardList.setSize(width - header.getWidth() - 30, height / 2);
		rewardList.setPosition(labelX, 145);
		rewardList.setLayoutMode(1);
		rewardList.layoutItems(Integer.MAX_VALUE, 1, 0, 8);
	}
	
	private void resetState() {
		actionState = -1;
	}
	
	/**
	 * Header, title and body are set before the rows because text wrapping needs labelX. Chain
	 * rows come first; every task is kept in rewardItems, but only tasks whose guide step is
	 * completed are shown.
	 */
	public void showTitle(int imageId, String title, String body, List<TaskBase> tasks, List<TaskChain> chains) {
		rewardList.removeAllChildren();
		rewardList.taskItems.clear();
		rewardList.rewardItems.clear();
		setHeaderIcon(imageId);
		setTitle(title);
		setBody(body);
		QuestItem item;
		TaskBase task;
		int position;
		int i;
		for (i = 0; i < chains.size(); i++) {
			item = new QuestItem(this);
			rewardList.taskItems.add(item);
			task = chains.get(i);
			item.setTask(task);
			rewardList.addChild(item);
			// 任务
			if (GameController.buffManager.hasNoticeFor((byte) 2, task.count)) {
				// Swapping a noticed row to index 0 turns A, B, C with C noticed into C, B, A.
				// Later matches displace earlier ones, so a noticed task ends up ahead of the
				// chains.
				position = rewardList.indexOfChild(item);
				if (position != -1) {
					CommonUtils.swapElements(rewardList.getChildren(), 0, position);
				}
			}
		}
		for (i = 0; i < tasks.size(); i++) {
			item = new QuestItem(this);
			rewardList.rewardItems.add(item);
			task = tasks.get(i);
			item.setTask(task);
			if (GuideManager.instance.isCompleted((short) task.count)) {
				rewardList.addChild(item);
				if (GameController.buffManager.hasNoticeFor((byte) 3, task.count)) {
					position = rewardList.indexOfChild(item);
					if (position != -1) {
						CommonUtils.swapElements(rewardList.getChildren(), 0, position);
					}
				}
			}
		}
		layoutRewardList();
		setShown(true);
	}
	
	@Override
	public void onPress(Widget widget, TouchEvent event) {
		if (AnimMath.isTouchOutside(event, this, 50)) {
			setShown(false);
		} else if (widget instanceof QuestItem) {
			selectedItem = (QuestItem) widget;
			// The row is remembered either way, but it is acted on only when there is no fight
			// notice or when its task is already current or targeted.
			if (!isFightAvailable() || isBusy()) {
				selectedItem.setHighlight(false);
				selectedItem.hideTip();
				handleTask(selectedItem.task);
			}
		}
	}
	
	@Override
	protected void drawSelf(Graphics g, int x, int y, int tick) {
		ResourceStore.loadSlot(iconId).drawAligned(g, x, y, 0);
	}
	
	@Override
	public void onShow() {
		if (!built) {
			addChild(header);
			addChild(titleLabel);
			addChild(footer);
			footer.addChild(bodyLabel);
			addChild(rewardList);
			header.setVisible(false);
			titleLabel.setVisible(false);
			bodyLabel.setVisible(false);
			built = true;
		}
		GameController.heroWalker.stopMoving();
		GameController.autoPathWalker.stop();
	}
	
	@Override
	protected void paintChildren(Graphics g, int x, int y, int tick) {
		super.paintChildren(g, x, y, tick);
		drawItems(g, rewardList, x, y, tick);
	}
	
	// 气泡绘制区域
	void drawItems(Graphics g, RewardList list, int x, int y, int tick) {
		// Runs after the children so the bubbles overlay them, and every child is cast to
		// QuestItem. A row is drawn only within half its height of the visible band, e.g. y plus
		// scroll between -20 and 175 for a 155 high list and 40 high rows.
		for (int i = 0; i < list.getChildCount(); i++) {
			QuestItem item = (QuestItem) list.getChild(i);
			if (item.getY() + list.getScrollY() > -item.getHeight() / 2 &&
					item.getY() + list.getScrollY() < list.getHeight() + item.getHeight() / 2 && item.isEnabled2()) {
				item.drawBubble(g, list.getX() + x + list.getScrollX(), list.getY() + y + list.getScrollY(), tick);
			}
		}
	}
	
	@Override
	public void hide() {
		ResourceStore.unloadSlot(5090);
		ResourceStore.unloadSlot(1904);
		ResourceStore.unloadSlot(4987);
		ResourceStore.unloadSlot(header.getImageId());
		if (quest != null) {
			quest.reset();
		}
		autoHandled = false;
		resetState();
	}
	
	/**
	 * Needs quest and selectedItem. If advance returns false, the extra text is shown and
	 * actionState takes the chain state, with a label for 0, 1 or 2 and a blank label otherwise.
	 * If it returns true, the current text is shown with the continue label.
	 */
	void refreshState() {
		String label = "";
		if (!quest.advance()) {
			setBody(quest.getExtra());
			actionState = quest.getState();
			switch (actionState) {
				case 0:
					label = HtmlBuilder.namedColorFont("马上去做", "ffaa2f");
					break;
				case 1:
					label = HtmlBuilder.namedColorFont("接受任务", "ffaa2f");
					break;
				case 2:
					label = HtmlBuilder.namedColorFont("提交任务", "ffaa2f");
					break;
				default:
					break;
			}
		} else {
			setBody(quest.getCurrentText());
			label = HtmlBuilder.namedColorFont("继续", "ffaa2f");
		}
		selectedItem.setLabel(label);
	}
	
	public TaskChain currentChain() {
		return quest;
	}
}
