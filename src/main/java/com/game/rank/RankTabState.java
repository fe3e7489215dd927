package com.game.rank;

import com.a.ui.LabelButton;

/**
 * One sub-tab of the ranking tab bar. mode is the ranking it shows: 6 legions, 7 players and 8
 * the hunting king.
 */
class RankTabState extends LabelButton {
    int mode;

    RankTabState(String title, int mode) {
        super(title);
        this.mode = mode;
    }

    void setMode(int mode) {
        this.mode = mode;
    }
}
