/*
 * Login result callback that keeps a reference to the LoginLauncher that created it.
 */
package com.cyberio;

import com.qihoopay.sdk.protocols.IDispatcherCallback;

class LoginCallback implements IDispatcherCallback {

    final LoginLauncher owner;

    LoginCallback(LoginLauncher owner) {
        this.owner = owner;
    }
}
