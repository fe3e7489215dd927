/*
 * A two-column panel for one category's goals, with TaskGroup buttons in a narrow left scroll
 * panel and GoalItem rows in a wider right one, each column with its own button group. QuestScreen
 * attaches and clears it, adds groups, then lays them out and shows the first. Tapping a group
 * replaces the right column with that group's goals. Tapping a goal runs its id through
 * ActionDispatcher.
 */
package com.a.h.a.a;

import com.a.net.GameController;
import com.app.ActionDispatcher;
import com.app.FloatingToast;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;

public class TaskDetailPanel extends ShellWidget {
    GoalItem selectedGoal;
    GridScrollPanel goalScroll;
    GridScrollPanel groupScroll;
    ButtonGroup groupView;
    TaskGroup selectedGroup;
    ButtonGroup goalView;

    TaskDetailPanel() {
        super();
        this.groupScroll = new GridScrollPanel();
        this.goalScroll = new GridScrollPanel();
        this.groupView = new ButtonGroup();
        this.goalView = new ButtonGroup();
        this.groupScroll.setScrollbarVisible(false);
    }

    /**
     * When runAction returns false, the goal's reward string is shown as a toast; otherwise the
     * quest screen closes.
     */
    private void handleGoal(GoalItem c) {
        if (!ActionDispatcher.runAction(c.goalId)) {
            FloatingToast.show(c.goalReward);
        } else {
            GameController.questScreen.setShown(false);
        }
    }

    void addGroup(TaskGroup group) {
        this.groupScroll.addChild(group);
        group.setGroup(this.groupView);
    }

    @Override
    protected void drawSelf(Graphics g, int x2, int y2, int z) {
        // Draws filled backgrounds behind both columns, reaching 5 above each; the goal column's
        // area starts 2 to its left and is 10 wider.
        GameController.frameRenderer.fillArea(g, 15316518, x2 + this.groupScroll.getX() - 5, this.groupScroll.getY() + y2 - 5, this.groupScroll.getWidth() + 5, this.groupScroll.getHeight() + 5);
        GameController.frameRenderer.fillArea(g, 15316518, x2 + this.goalScroll.getX() - 2, this.goalScroll.getY() + y2 - 5, this.goalScroll.getWidth() + 10, this.goalScroll.getHeight() + 5);
    }

    /**
     * Returns true when the tap was handled, so QuestScreen skips the task list. A group or goal
     * counts only if it is not already selected. A tap on a goal's child widget, such as its
     * caption button, is always handled, even for the selected goal.
     */
    boolean handleSelect(Widget widget, TouchEvent touchEvent) {
        boolean flag = false;
        if (widget instanceof TaskGroup) {
            if (this.selectedGroup != widget) {
                this.selectedGroup = (TaskGroup) widget;
                showGroup(this.selectedGroup);
                flag = true;
            }
        } else if (widget instanceof GoalItem) {
            if (this.selectedGoal != widget) {
                this.selectedGoal = (GoalItem) widget;
                handleGoal(this.selectedGoal);
                flag = true;
            }
        } else if (widget.getParent() instanceof GoalItem) {
            this.selectedGoal = (GoalItem) widget.getParent();
            handleGoal(this.selectedGoal);
            flag = true;
        }
        return flag;
    }

    /**
     * Refills the goal column from the group's list. Each row is as wide as the column and 10
     * taller than its icon. Its text is the title in one colour, a line break and the detail,
     * wrapped at half the row width plus 20, so a 544-wide row wraps at 292. The caption button
     * sits 15 from the right edge, vertically centred.
     */
    void showGroup(TaskGroup c) {
        clearGoals();
        for (int i = 0; i < c.goals.size(); i++) {
            GoalItem h = c.goals.get(i);
            h.setSize(this.goalScroll.getWidth(), ResourceStore.loadSlot(h.goalIcon).getSourceHeight() + 10);
            String str = HtmlBuilder.colorFont(h.title, 16755247) + HtmlBuilder.lineBreak() + HtmlBuilder.colorFont(h.detailText, -1);
            h.labelLabel.addTextWidth(str, (h.getWidth() / 2) + 20);
            h.label.setPosition((h.getWidth() - h.label.getWidth()) - 15, (h.getHeight() - h.label.getHeight()) / 2);
            this.goalScroll.addChild(h);
            h.setGroup(this.goalView);
        }
        refreshGoals();
    }

    void clearGroups() {
        this.groupScroll.removeAllChildren();
        this.groupView.clear();
    }

    /**
     * Lays out the group column, not the goals.
     */
    void resetGoals() {
        this.groupScroll.setLayoutMode(1);
        this.groupScroll.layoutItems(Integer.MAX_VALUE, 1, 10, 10);
    }

    void clearGoals() {
        this.goalScroll.removeAllChildren();
        this.goalView.clear();
    }

    /**
     * Acts only on the first attach to a parent and splits the width in quarters. On a 773x375
     * page the group column is 173 wide at x 20 and the goal column 544 wide at x 213, both 355
     * high at y 10.
     */
    void attachTo(Widget widget) {
        if (widget.indexOfChild(this) == -1) {
            widget.addChild(this);
            setSize(widget.getWidth(), widget.getHeight());
            setPosition(0, 0);
            addChild(this.groupScroll);
            addChild(this.goalScroll);
            this.groupScroll.setSize((this.width / 4) - 20, this.height - 20);
            this.goalScroll.setSize(((this.width / 4) * 3) - 35, this.height - 20);
            this.groupScroll.setPosition(20, 10);
            this.goalScroll.setPosition((this.width / 4) + 20, 10);
        }
    }

    void refreshGoals() {
        this.goalScroll.setLayoutMode(1);
        this.goalScroll.layoutWithoutSpacing(Integer.MAX_VALUE, 1);
    }
}
