/*
 * Single modal text-input dialog built on a LoginForm. show lays the form out with the title,
 * prompt and two button captions, stores the listener and sets the edit field's frame index, which
 * onPress also uses as the length limit. Pressing the left caption validates the text: empty, too
 * long or containing character types 1 or 8 shows a toast and leaves the dialog open; otherwise
 * the listener's onConfirm runs and the dialog hides. The right caption calls onCancel and hides;
 * hiding always clears the typed text.
 */
package com.app;

import com.a.ui.CommonUtils;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.Widget;

public class InputDialog extends SceneView {
    private static InputListener listener;
    /**
     * instance must be created before form: LoginForm throws on a null parent and attaches itself
     * to it.
     */
    private static final InputDialog instance = new InputDialog();
    private static final LoginForm form = new LoginForm(instance);

    private InputDialog() {
        setTouchBlocking(true);
    }

    public static void show(String title, String prompt, String leftText, String rightText, int frameIndex, InputListener listener) {
        form.layout(title, prompt, leftText, rightText);
        InputDialog.listener = listener;
        form.okButton.setFrameIndex(frameIndex);
        instance.showCentered();
    }

    /**
     * Returns the editable field's current text.
     */
    public static String getInput() {
        return form.okButton.getText();
    }

    @Override
    public void onShow() {}

    @Override
    public void hide() {}

    @Override
    public void onPress(Widget widget, TouchEvent pointerPacket) {
        if(widget == form.leftLabel) {
            String trim = getInput();
            if (CommonUtils.isEmptyString(trim)) {
                FloatingToast.show("您没有输入任何内容");
                return;
            } else if (CommonUtils.lengthExceeds(trim, form.okButton.frameIndex)) {
                FloatingToast.show("您输入的内容超过最大限度");
                return;
            } else if (CommonUtils.containsCharType(trim, 1) || CommonUtils.containsCharType(trim, 8)) {
                FloatingToast.show("你输入的内容包含非法字符!!!");
                return;
            } else {
                if(listener != null) {
                    listener.onConfirm(instance);
                }
            }
        } else if(widget != form.rightLabel){
            // Touches on any other widget are ignored and keep the dialog open.
            return;
        } else {
            if (listener != null) {
               listener.onCancel(instance);
            }
        }
        setShown(false);
    }

    @Override
    protected void drawSelf(Graphics graphics, int i, int i2, int i3) {
       // Slot 2888 is drawn framed over the dialog's full width and height.
       ResourceStore.loadSlot(2888).drawFrameAt(graphics, i, i2, width, height);
    }

    @Override
    public void setShown(boolean z) {
        super.setShown(z);
        if (!z) {
            form.okButton.setText("");
        }
    }
}
