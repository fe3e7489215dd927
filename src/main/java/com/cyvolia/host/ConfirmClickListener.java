/*
 * Click handler for the text-input confirm button; it calls KnightSurfaceView.stopScene.
 */
package com.cyvolia.host;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        KnightSurfaceView.stopScene();
    }

}
