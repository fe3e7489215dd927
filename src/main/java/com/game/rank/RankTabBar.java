package com.game.rank;

import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.ShellWidget;

/**
 * Tab bar of the ranking window (state 10038): the main tab that opens it and the three sub-tabs
 * it holds. selected is the sub-tab whose mode is shown; it starts on the first one.
 */
public class RankTabBar extends ShellWidget {
    final RankTabState mainTab = new RankTabState("排行", 6);
    final RankTabState[] subTabs = {new RankTabState("军团排行", 6), new RankTabState("个人排行", 7),
            new RankTabState("猎魔之王", 8)};
    RankTabState selected = subTabs[0];
    private final ButtonGroup group = new ButtonGroup();

    public RankTabBar() {
        mainTab.setImageIds(2593, 3268);
        for (int i = 0; i < subTabs.length; i++) {
            subTabs[i].setImageIds(2593, 3268);
            subTabs[i].setGroup(group);
            subTabs[i].setPosition((subTabs[i].getWidth() + 20) * i + 40, 80);
            addChild(subTabs[i]);
        }
    }
}
