package com.game.rank;

import com.a.ui.MessageDialog;
import com.app.ui.activity.ActivityPanel;
import com.app.ui.activity.DailyGuidePanel;
import com.cyvolia.part.ShellWidget;

/**
 * Page of the quest screen's tab 202: the daily guide list on top and the activity points bar with
 * its reward boxes at the bottom. Both panels place themselves by this page's size, so they are
 * built on the first refresh, after QuestScreen has sized the page.
 */
public class SkillPanel extends ShellWidget {
    /**
     * Set by refresh; the activity reply reads each box's reward details only while it is true,
     * and clears it.
     */
    public boolean active;

    public ActivityPanel activityPanel;

    public DailyGuidePanel guidePanel;

    /**
     * The reward dialog a box opened last. QuestScreen closes it when it hides.
     */
    public MessageDialog popup;

    /**
     * Runs each time the tab is selected: asks for the activity points with their boxes and for
     * the daily guide list.
     */
    public void refresh() {
        if (activityPanel == null) {
            guidePanel = new DailyGuidePanel(this);
            activityPanel = new ActivityPanel(this);
        }
        active = true;
        activityPanel.sendReward(true);
        guidePanel.refreshTasks();
    }
}
