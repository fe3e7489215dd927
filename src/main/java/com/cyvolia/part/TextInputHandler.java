/*
 * Pointer listener shared by TextInput widgets: a press focuses the input through a PartContainer
 * parent when there is one and makes it the GameHost renderer in either case, while a release only
 * refocuses it.
 */
package com.cyvolia.part;

import com.cyvolia.host.GameHost;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;

class TextInputHandler extends PointerAdapter {

    @Override
    public void onPress(Widget source, TouchEvent event) {

        // The source is cast without a check, so it must be a TextInput.
        TextInput input = (TextInput) source;
        // Inputs made untouchable via setTouchable ignore touches.
        if (!input.touchable)
            return;
        Widget parent = source.getParent();
        if (parent instanceof PartContainer) {
            ((PartContainer) parent).setFocus(input);
            GameHost.setRenderer(input);
        } else {
            GameHost.setRenderer(input);
        }

    }

    @Override
    public void onRelease(Widget source, TouchEvent event) {
        TextInput input = (TextInput) source;
        if (!input.touchable)
            return;
        Widget parent = source.getParent();
        if (parent != null && parent instanceof PartContainer) {
            ((PartContainer) parent).setFocus(input);
        }
    }

}
