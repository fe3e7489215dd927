/*
 * Runnable posted on the back key that opens the channel SDK's quit confirmation.
 */
package com.app;

class ExitTask implements Runnable {
    final GameMain owner;

    ExitTask(GameMain mainActivity) {
        owner = mainActivity;
    }

    @Override
    public void run() {
        ChannelSdk.INSTANCE.showQuitConfirm();
    }
}
