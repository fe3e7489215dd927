/*
 * Shows message as a short Toast; call it from a thread with a Looper.
 */
package com.cyberio.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 网络提示
 */
public class NetworkTips {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
