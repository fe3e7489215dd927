/*
 * Overrides no Handler method, so every message sent to it is ignored.
 */
package com.cyberio;

import android.os.Handler;

/**
 * 安装上报的应答，无需处理
 */
class DialogHandler extends Handler {
    final FgwanClient owner;

    DialogHandler(FgwanClient owner) {
        this.owner = owner;
    }
}
