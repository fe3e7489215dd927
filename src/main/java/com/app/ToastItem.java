/*
 * Per-toast state for FloatingToast: the widget, a start time set on its first paint, a lifetime
 * in milliseconds converted from seconds, and an alpha starting at -10 for the shaking intro.
 */
package com.app;

import com.cyvolia.part.ShellWidget;

class ToastItem implements Runnable {
    final ShellWidget view;
    long startTime;
    boolean started;
    long durationMs;
    short alpha = -10;

    ToastItem(int i, ShellWidget visualWidget) {
        durationMs = i * 1000L;
        view = visualWidget;
    }

    @Override
    public void run() {
        FloatingToast.items.add(this);
    }
}
