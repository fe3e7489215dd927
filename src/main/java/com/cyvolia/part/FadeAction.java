/*
 * Attach callback that starts a FadingElement at a negative alpha scaled by its parent's child
 * count, so later siblings stay invisible longer before they fade in.
 */
package com.cyvolia.part;

import com.cyvolia.scene.event.AttachListener;

class FadeAction implements AttachListener {

    @Override
    public void onAttached(Widget child) {
        if (child.getParent() != null) {
            if (child instanceof FadingElement) {
                FadingElement ele = (FadingElement) child;
                ele.alpha = child.getParent().getChildCount() * FadingElement.randomScaled(-30);
            }
        }
    }

    @Override
    public void onDetached(Widget child) {
    }

}
