/*
 * Dialog callback for an available update: it stores the download address, opens it through
 * GameHost only when action is 0, and always reports the dialog handled.
 */
package com.account.dispatch;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;
import com.cyvolia.host.GameHost;

final class UpdateCallback implements DialogCallback {
    final String url;

    UpdateCallback(String url) {
        this.url = url;
    }

    @Override
    public boolean onResult(MessageBox dialog, int action) {
        if (action == 0) {
            GameHost.openUrl(url);
        }

        return true;
    }
}
