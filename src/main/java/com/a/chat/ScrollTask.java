/*
 * Runnable that switches the owning ChatPanel's tabGroup to page 0.
 */
package com.a.chat;

class ScrollTask implements Runnable {

    final ChatPanel owner;

    ScrollTask(ChatPanel panel) {
        this.owner = panel;
    }

    @Override
    public void run() {
        this.owner.tabGroup.selectPage(0, true);
    }
}
