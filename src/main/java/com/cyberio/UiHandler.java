package com.cyberio;

import android.os.Handler;

/**
 * 登录上报的应答，无需处理
 */
class UiHandler extends Handler {
}
