/*
 * Holds a task's reward-view content: its name, rewards, two 20-size headings, and a collect
 * caption that stays empty unless the task is done.
 */
package com.a.h.a.a;

import com.cyvolia.common.HtmlBuilder;

final class TaskInfo {
    final String goalText;
    final RewardItem[] rewards;
    final String name;
    final String rewardTitle;
    final String rewardText;

    TaskInfo(boolean z, String str, RewardItem[] rewardItems) {
        this.rewardTitle = z ? "领取奖励" : "";
        this.goalText = HtmlBuilder.fontSizeAndColor(20, "目标描述", 16755247);
        this.name = str;
        this.rewardText = HtmlBuilder.fontSizeAndColor(20, "目标奖励", 16755247);
        this.rewards = rewardItems;
    }
}
