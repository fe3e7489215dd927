/*
 * Handles the removal button of the socket gem dialog. It sends a single-gem removal keyed by the
 * chosen cell's count and ignores presses when no cell is chosen.
 */
package com.a.item;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class UnequipListener extends PointerAdapter
{
    final InlayWindow window;
    
    UnequipListener(final InlayWindow inlayWindow) {
        this.window = inlayWindow;
    }
    
    @Override
    public void onPress(final Widget widget, final TouchEvent touchEvent) {
        if (this.window.selectedGemSlot != null) {
            this.window.sendEquipInlayRequest(false, this.window.selectedGemSlot.count);
        }
    }
}
