/*
 * Main-thread handler: MSG_ALERT messages carry a PromptDialog that is passed to
 * GameHost.showAlert, and messages of any other kind run msg.obj when it is a Runnable.
 */
package com.cyvolia.host;

import android.os.Handler;
import android.os.Message;

/**
 * 主线程消息处理: 显示对话框,或执行消息中携带的Runnable.
 */
class MainHandler extends Handler {
    /**
     * showDialog sends this code.
     */
    static final int MSG_ALERT = 1;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ALERT: {
                PromptDialog dlg = (PromptDialog) msg.obj;
                GameHost.showAlert(dlg);
                break;
            }
            default:
                // For any other code, msg.obj is run only when it is a Runnable; otherwise the
                // message is dropped.
                Object obj = msg.obj;
                if (obj != null && obj instanceof Runnable) {
                    Runnable r = (Runnable) obj;
                    r.run();
                }
        }
    }

}
