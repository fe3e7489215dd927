/*
 * Callbacks from InputDialog: onConfirm after the input passes validation, onCancel when the right
 * button is pressed.
 */
package com.app;

public interface InputListener {
    void onConfirm(InputDialog dialog);

    void onCancel(InputDialog dialog);
}
