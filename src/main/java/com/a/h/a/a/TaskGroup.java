/*
 * A 165-wide group button holding the GoalItem rows that TaskDetailPanel shows when it is tapped.
 */
package com.a.h.a.a;

import com.a.ui.LabelButton;

import java.util.ArrayList;

class TaskGroup extends LabelButton {
    ArrayList<GoalItem> goals;

    TaskGroup(String str) {
        super(str);
        goals = new ArrayList<>();
        setImageIds(2593, 3268);
        setSize(165, this.height);
    }
}
