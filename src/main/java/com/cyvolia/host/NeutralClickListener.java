/*
 * Dialog button listener that reports the neutral button to its PromptDialog as choice 1, which
 * matches the meaning documented on onChoice.
 */
package com.cyvolia.host;

import android.content.DialogInterface;

class NeutralClickListener implements DialogInterface.OnClickListener {
    private final PromptDialog dialog;

    NeutralClickListener(PromptDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        int choice = 1;
        dialog.onChoice(choice);
    }

}
