/*
 * Pointer listener that PartButton creates once and shares among all buttons, so each callback
 * casts the target to PartButton; press changes selection by mode, drag clears the pressed state,
 * release stores pointer coordinates.
 */
package com.cyvolia.part;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;

/**
 * Button event adapter.
 */
final class ButtonHandler extends PointerAdapter {
    
    /**
     * The last recorded pointer coords.
     */
    int downX = 0;
    int downY = 0;
    
    @Override
    public void onPress(Widget target, TouchEvent e) {
        PartButton button = (PartButton) target;

        // Mode 1 clears by writing the field directly, bypassing the group; mode 2 only selects,
        // so pressing a selected button keeps it selected.
        if (button.mode == 1) {
            if (button.selected) {
                button.selected = false;
            } else {
                button.setSelected(true);
            }
        } else if (button.mode == 2) {
            if (!button.selected) {
                button.setSelected(true);
            }
        }
    }

     @Override
    public void onDrag(Widget target, TouchEvent event) {
        ((PartButton) target).state = 0;
    }

    @Override
    public void onRelease(Widget target, TouchEvent event) {
       PartButton button = (PartButton) target;

       downX = (int) event.getX();
       downY = (int) event.getY();
    }
    
    
}
