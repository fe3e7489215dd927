/*
 * Text label button with no images that holds a duration fixed at construction.
 */
package com.a.chat;

import com.a.ui.LabelButton;

class TimerLabel extends LabelButton
{
    final long duration;

    public TimerLabel(String s, long time) {
        setImageIds(-1, -1);
        setTextFull(s, 5, -1, 0, 65280);
        setVisible(true);
        duration = time;
    }
}
