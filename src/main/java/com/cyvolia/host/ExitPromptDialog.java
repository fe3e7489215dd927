/*
 * Dialog whose callback exits the app through GameHost.exitApp for any choice value; showConfirm
 * uses it.
 */
package com.cyvolia.host;

class ExitPromptDialog extends PromptDialog {

    ExitPromptDialog(String title, String message, String positive) {
        super(title, message, positive);
    }

    public void onChoice(int choice) {
        GameHost.exitApp();
    }

}
