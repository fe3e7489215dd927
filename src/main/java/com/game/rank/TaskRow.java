/*
 * Renders one task in TaskPanel's list, with a text area on the left and an action button on the
 * right. bind copies a TaskChain's count and state into taskId and actionType and picks one of
 * three button labels from the state. Pressing either the row or its button runs startTask, which
 * acts on actionType.
 */
package com.game.rank;

import com.app.FloatingToast;
import com.a.net.GameController;
import com.a.net.handler.MainHandler;
import com.app.task.TaskChain;
import com.a.ui.ItemFactory;
import com.a.ui.LabelButton;
import com.app.ui.TextButton;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.scene.event.PointerListener;
import com.cyvolia.part.RichText;

class TaskRow extends LabelButton {
    /**
     * 0, 1 or any other value; it picks both the button label and the request that startTask
     * sends.
     */
    int actionType;
    /**
     * Taken from TaskChain.getCount and passed to the MainHandler requests.
     */
    int taskId;
    final TaskPanel panel;
    private final PointerListener buttonListener;
    private final PointerAdapter rowListener;
    RichText iconImage;
    TextButton actionButton;

    TaskRow(final TaskPanel panel) {
        this.buttonListener = new TaskRowActionListener(this);
        this.rowListener = new TaskRowButtonListener(this);
        this.panel = panel;
        this.addInputListener(this.rowListener);
        this.setSize(580, 48);
        this.iconImage = new ItemFactory();
        // Created hidden; bind still fills and positions it.
        this.iconImage.setVisible(false);
        this.actionButton = new TextButton();
        this.actionButton.addInputListener(this.buttonListener);
        this.addChild(this.iconImage);
        this.addChild(this.actionButton);
    }

    void bind(final TaskChain task) {
        this.taskId = task.getCount();
        this.actionType = task.getState();
        this.iconImage.setMarkupText(task.getTitle());
        // Centred vertically; for example, a 20 px tall text in a 48 px row gets y 14.
        final int iconY = (this.height - this.iconImage.getContentHeight()) / 2;
        this.iconImage.setPosition(5, iconY);
        String label;
        // States 0 and 1 each have their own label, and every other value shares the third.
        if (this.actionType == 0) {
            label = "\u9a6c\u4e0a\u53bb\u505a";
        } else if (this.actionType == 1) {
            label = "\u53bb\u770b\u770b";
        } else {
            label = "\u63d0\u4ea4";
        }
        this.actionButton.setText(label);
        // Right-aligned with a 5 px margin and centred vertically. The width is read after
        // setText, so the position matches the new label.
        final int buttonX = this.width - this.actionButton.getWidth() - 5;
        final int buttonY = (this.height - this.actionButton.getHeight()) / 2;
        this.actionButton.setPosition(buttonX, buttonY);
    }

    /**
     * Blocked with a toast while idle hanging runs. Otherwise it hides the recharge and main
     * panels before sending. State 0 requests ready; states 1 and 2 request a kick; any other
     * state sends nothing.
     */
    void startTask() {
        if (GameController.stageSelectScreen.idleScreen.isPaused()) {
            FloatingToast.show("\u6302\u673a\u4e2d\uff0c\u65e0\u6cd5\u8fdb\u884c\u6b64\u64cd\u4f5c!");
        } else {
            // These screen changes happen before the switch, so they occur even for a state that
            // sends nothing.
            GameController.questScreen.setShown(false);
            GameController.mainPanel.tryShowCity();
            switch (this.actionType) {
                case 0:
                    MainHandler.instance.requestSetReady(this.taskId, true);
                    return;
                case 1:
                    MainHandler.instance.requestKick(this.taskId);
                    return;
                case 2:
                    MainHandler.instance.requestKick(this.taskId);
                    break;
            }
        }
    }

}
