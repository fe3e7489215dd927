/*
 * Builds an intent for ContainerActivity that carries the login options, and starts it through
 * Matrix.invokeActivity with a LoginCallback bound to this launcher.
 */
package com.cyberio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.qihoopay.sdk.protocols.IDispatcherCallback;

public class LoginLauncher {
    private PlatformDialog dialog;
    /**
     * context and callback are static, so each new LoginLauncher overwrites them for every
     * instance; only dialog is per instance.
     */
    private static Context context;
    private static PayCallback callback;

    public LoginLauncher(Context context, PlatformDialog dialog,
                         PayCallback callback) {
        this.context = context;
        this.dialog = dialog;
        this.callback = callback;
    }

    private Intent buildLoginIntent(boolean screenOrientation, boolean loginBgTransparent) {
        Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", screenOrientation);
		bundle.putBoolean("login_bg_transparent", loginBgTransparent);
        bundle.putString("response_type", "code");
        bundle.putInt("function_code", 1);

        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    private IDispatcherCallback callbackListener = new LoginCallback(this);

    /**
     * Both shown callers pass true for landscape and pass true for a transparent background.
     */
    public void startLogin(boolean screenOrientation, boolean loginBgTransparent) {
        Intent intent = buildLoginIntent(screenOrientation, loginBgTransparent);
        Matrix.invokeActivity(context, intent, callbackListener);
    }
}
