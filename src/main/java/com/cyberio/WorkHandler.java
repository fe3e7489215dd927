package com.cyberio;

import android.os.Handler;

/**
 * 特定渠道登录上报的应答，无需处理
 */
class WorkHandler extends Handler {
}
