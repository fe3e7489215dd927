/*
 * Listener for TaskDialog's fee warning. Confirming calls acceptTask, while cancel and close do
 * nothing, so the dialog stays as it was.
 */
package com.app.task;

import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;

class TaskDialogListener implements ConfirmListener {
    final TaskDialog dialog;

    TaskDialogListener(TaskDialog owner) {
        dialog = owner;
    }

    @Override
    public void onConfirm(ConfirmDialog confirmDialog) {
        dialog.acceptTask();
    }

    @Override
    public void onCancel(ConfirmDialog confirmDialog) {
    }

    @Override
    public void onClose(ConfirmDialog confirmDialog) {
    }

}
