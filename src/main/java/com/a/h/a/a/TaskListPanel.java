/*
 * A two-column panel for one category's tasks, with the task list on the left and, on the right, a
 * reward view built from the selected task's TaskInfo. QuestScreen fills the list and requests the
 * chosen task; loadTaskDetail stores the reply and calls buildRewards. Selecting a task later
 * either requests it again, when its throttle is due, or rebuilds from stored info. Taps in the
 * reward view send the collect request or show a reward's item or texts.
 */
package com.a.h.a.a;

import com.a.net.GameController;
import com.app.GameMain;
import com.a.trade.ItemGrid;
import com.a.game.Actor;
import com.a.ui.CommonUtils;
import com.a.ui.ItemFactory;
import com.a.ui.MessageDialog;
import com.a.ui.LabelButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;

class TaskListPanel extends ShellWidget {
    MessageDialog rewardListPanel;
    ButtonGroup taskListView;
    GridScrollPanel taskScroll;
    ShellWidget rewardView;
    TaskItem selectedTask;
    ButtonGroup rewardListView;

    TaskListPanel() {
        super();
        this.taskScroll = new GridScrollPanel();
        this.taskListView = new ButtonGroup();
        this.rewardView = new ShellWidget();
        this.rewardListView = new ButtonGroup();
        this.rewardListPanel = new MessageDialog();
    }

    /**
     * When the throttle is due, the server is asked again; otherwise the view is drawn from info
     * already on the task.
     */
    private void showTaskDetail(TaskItem c) {
        if (c.isRewardDue()) {
               GameController.questScreen.requestReward(c.taskId);
        } else {
            buildRewards(c);
        }
    }

    /**
     * Removes the given task from the list and from its button group. It then selects the first
     * remaining done task, or failing that the first task, highlights it, shows its rewards and
     * scrolls it to the top. With no tasks left, only the reward view is emptied.
     */
    void selectTask(TaskItem c) {
        taskScroll.removeChild(c);
        taskListView.removeButton(c);
        if (taskScroll.getChildCount() > 0) {

            for(int i=0;i<taskScroll.getChildCount();i++){
                TaskItem c1 = (TaskItem) taskScroll.getChild(i);
                if(c1.done){
                    selectedTask = c1;
                    break;
                }
                selectedTask = (TaskItem) taskScroll.getChild(0);
            }

           selectedTask.setSelected(true);
            showTaskDetail(selectedTask);
            layoutTasks();
            taskScroll.setScrollOffset(0, -selectedTask.getY());
        } else {
            rewardView.removeAllChildren();
        }
    }

    @Override
    protected void drawSelf(Graphics g, int x, int y, int z) {
        GameController.frameRenderer.fillArea(g, 15316518, x + taskScroll.getX(), taskScroll.getY() + y - 5, taskScroll.getWidth(), taskScroll.getHeight() + 5);
        GameController.frameRenderer.fillArea(g, 15316518, x + rewardView.getX(), rewardView.getY() + y - 5, rewardView.getWidth(), rewardView.getHeight() + 5);
        // An empty reward view gets placeholder text centred in it.
        if (rewardView.getChildCount() < 1) {
            int x2 = rewardView.getX() + x;
            int centreX = x2 + rewardView.getWidth() / 2;
            int y2 = rewardView.getY() + y - 5;
            GameMain.drawOutlinedText(g, "暂无数据", centreX, y2 + rewardView.getHeight() / 2, 3, 0, -1);
        }
    }

    /**
     * Returns true when the tap was handled. A task row counts only if it is not already selected,
     * while a tap on a row's child always reselects and reshows that row. In the reward view, any
     * caption button counts as handled, but only the exact collect caption that TaskInfo sets for
     * a done task sends requestCollect.
     */
    boolean handleSelect(Widget widget, TouchEvent touchEvent) {
        boolean flag = false;
        if (widget instanceof TaskItem) {
            if (selectedTask != widget) {
                selectedTask = (TaskItem) widget;
                showTaskDetail(selectedTask);
                flag = true;
            }
        } else if (!(widget.getParent() instanceof TaskItem)) {
            if ((widget instanceof LabelButton) && (widget.getParent() == rewardView)) {
                if (((LabelButton) widget).getText().equals("领取奖励")) {
                     GameController.questScreen.requestCollect(GameController.questScreen.selectedEntry.taskList.selectedTask.taskId);
                }
                flag = true;
            } else if (widget instanceof RewardItem) {
                RewardItem rewardView2 = (RewardItem) widget;
                // Rewards with a positive count go to ItemGrid.tradeDialog. Any other reward shows its
                // detail and extra text in a dialog.
                if (rewardView2.count > 0) {
                    ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, false, rewardView2.count,rewardView2.count);
                } else {
                    rewardListPanel.showAlert(rewardView2.detailText, rewardView2.extraText);
                }
                flag = true;
            }
        } else {
            selectedTask = (TaskItem) widget.getParent();
            showTaskDetail(selectedTask);
            flag = true;
        }
        return flag;
    }

    /**
     * Rebuilds the reward view from the task's info; a null task or info leaves it empty. Here i
     * is the space the collect button takes at the bottom (its height plus 5, else 0). The goal
     * heading sits at y 10, the name under it and the reward heading at height - i - 150. The
     * reward row sits above the button. With height 355, no button and 60-high rewards, the
     * heading lands at 205 and the 90-high row at 260.
     */
    void buildRewards(TaskItem c) {
        rewardView.removeAllChildren();
        rewardListView.clear();
        if (c != null && c.info != null) {
            int i = 0;
            int width = rewardView.getWidth();
            int height = rewardView.getHeight();
            if (!CommonUtils.isEmptyString(c.info.rewardTitle)) {
                LabelButton rewardLabel = new LabelButton();
                rewardLabel.withText(c.info.rewardTitle);
                rewardLabel.setSize(120, rewardLabel.getHeight());
                i += (0 + rewardLabel.getHeight() + 5);
                rewardView.addChild(rewardLabel);
                rewardLabel.setPosition((width - rewardLabel.getWidth()) / 2, height - rewardLabel.getHeight() - 5);
            }
            RichText richText = new ItemFactory();
            richText.addTextWidth(c.info.goalText, rewardView.getWidth() - 20);
            rewardView.addChild(richText);
            richText.setPosition((width - richText.getContentWidth()) / 2, 10);
            RichText richText2 = new ItemFactory();
            richText2.addTextWidth(c.info.name, rewardView.getWidth() - 20);
            rewardView.addChild(richText2);
            richText2.setPosition((width - richText2.getContentWidth()) / 2, richText.getContentHeight() + 20);
            RichText richText3 = new ItemFactory();
            richText3.addTextWidth(c.info.rewardText, rewardView.getWidth() - 20);
            rewardView.addChild(richText3);
            richText3.setPosition((width - richText3.getContentWidth()) / 2, height - i - 150);
            GridScrollPanel gridScrollPanel = null;
            for (int j = 0; j < c.info.rewards.length; j++) {
                RewardItem rewardView2 = c.info.rewards[j];
                // The row is sized from the first reward's height.
                if (gridScrollPanel == null) {
                    gridScrollPanel = new GridScrollPanel();
                    gridScrollPanel.setSize(rewardView.getWidth() - 10, rewardView2.getHeight() + 30);
                    gridScrollPanel.setPosition(5 ,height - i - rewardView2.getHeight() - 5 - 30);
                }
                gridScrollPanel.addChild(rewardView2);
                rewardView2.setGroup(rewardListView);
            }
            // The reward row only exists when there is at least one reward.
            if (gridScrollPanel != null) {
                rewardView.addChild(gridScrollPanel);
                gridScrollPanel.setLayoutMode(0);
                gridScrollPanel.layoutItems(1, Integer.MAX_VALUE, 10, 0);
            }
        }
    }

    /**
     * Single-column layout of the task list, rerun after each selection change.
     */
    void layoutTasks() {
        taskScroll.setLayoutMode(1);
        taskScroll.layoutItems(Integer.MAX_VALUE, 1, 10, 10);
    }

    /**
     * Acts only on the first attach. Each column is half the width minus 20, so a 773x375 page
     * gives 366x355 columns at x 10 and x 396.
     */
    void attachTo(Widget widget) {
        if (widget.indexOfChild(this) == -1) {
            widget.addChild(this);
            setSize(widget.getWidth(), widget.getHeight());
            setPosition(0, 0);
            addChild(taskScroll);
            addChild(rewardView);
            taskScroll.setSize(width / 2 - 20, height - 20);
            rewardView.setSize(width / 2 - 20, height - 20);
            taskScroll.setPosition(10, 10);
            rewardView.setPosition(width / 2 + 10, 10);
        }
    }
}
