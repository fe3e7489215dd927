/*
 * Background thread that calls the activity's exitGame when an activity is set; exitApp starts it.
 */
package com.cyvolia.host;

    /**
     * 退出游戏线程
     */
    class ExitThread extends Thread {
        @Override
        public void run() {
            if (GameHost.activity != null) {
                GameHost.activity.exitGame();
            }
        }
    }
