/*
 * Dialog with an onChoice that does nothing; showMessage uses it for plain notices.
 */
package com.cyvolia.host;

class PlainPromptDialog extends PromptDialog {

    PlainPromptDialog(String title, String message, String ok) {
        super(title, message, ok);
    }

    public void onChoice(int choice) {
    }

}
