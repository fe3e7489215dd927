/*
 * Stand-in for the Qihoo 360 SDK entry point (sign-in service, not shipped here).
 * It starts the given activity as the SDK would; the stand-in ContainerActivity signs nobody in,
 * so the callback is never answered.
 */
package com.qihoopay.insdk.matrix;

import android.content.Context;
import android.content.Intent;

import com.qihoopay.sdk.protocols.IDispatcherCallback;

public class Matrix {

    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
        context.startActivity(intent);
    }
}
