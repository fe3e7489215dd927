/*
 * Progress bar whose text shows current over total as a percentage.
 */
package com.a.legion;

import com.a.ui.ProgressBar;

class ProgressLabel extends ProgressBar {
    final WorshipPanel panel;

    ProgressLabel(WorshipPanel panel) {
        this.panel = panel;
    }

    // percentage with one decimal place
    @Override
    public String formatProgress() {
        // For example, 1234 of 5000 gives 1234000 / 5000 = 246, shown as 24.6%: the value is
        // truncated, not rounded. A total of zero shows 0.0%.
        float val = getTotal() == 0L?0.0F:(float)((int)(getCurrent() * 1000L / getTotal())) / 10.0F;
        return (new StringBuilder()).append(val).append("%").toString();
    }
}
