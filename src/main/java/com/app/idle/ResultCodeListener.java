/*
 * Runs dispatcher action 601 only when the reported value is -1; any other value does nothing.
 */
package com.app.idle;

import com.app.ActionDispatcher;
import com.a.ui.IntListener;

final class ResultCodeListener implements IntListener {
    
    @Override
    public void onValue(int value) {
        if (value == -1) {
            ActionDispatcher.runAction((short)601);
        }
    }

}
