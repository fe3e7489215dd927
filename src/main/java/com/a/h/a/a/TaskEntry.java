/*
 * One category tab: the server's id, its page index, its own detail and task-list panels, a flag
 * for loaded goal groups, and a request throttle.
 */
package com.a.h.a.a;

import com.a.timing.RequestThrottle;
import com.a.ui.CaptionButton;

public class TaskEntry extends CaptionButton {
    TaskEntry(short taskId, String title, int index) {
        super(title);
        this.taskId = taskId;
        this.index = index;
    }

    TaskDetailPanel detail = new TaskDetailPanel();
    final short taskId;
    final int index;
    TaskListPanel taskList = new TaskListPanel();
    boolean loaded;
    RequestThrottle counter = new RequestThrottle();
}
