/*
 * Dialog button listener that reports the positive button to its PromptDialog as choice 0, which
 * matches the meaning documented on onChoice.
 */
package com.cyvolia.host;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
    private final PromptDialog dialog;

    PositiveClickListener(PromptDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        int choice = 0;
        dialog.onChoice(choice);
    }

}
