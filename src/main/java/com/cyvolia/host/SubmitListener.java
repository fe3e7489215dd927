/*
 * Editor-action listener on the input field: the Done action calls stopScene. It returns false, so
 * the editor's default handling of the action still runs.
 */
package com.cyvolia.host;

import android.view.KeyEvent;
import android.widget.TextView;

class SubmitListener implements TextView.OnEditorActionListener {

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent
    event) {
        KnightSurfaceView.stopScene();
        return false;
    }

}
