/*
 * A Service that cannot be bound, since onBind returns null; it can only be started.
 */
package com.cyberio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 平台后台服务，注销时停止
 */
public class SyncService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
