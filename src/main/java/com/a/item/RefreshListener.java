/*
 * Forwards a press on the trade dialog action it is registered with to
 * InlayWindow.onRefreshRequested, which checks the page and gem before sending.
 */
package com.a.item;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class RefreshListener extends PointerAdapter
{
    final InlayWindow window;
    
    RefreshListener(final InlayWindow inlayWindow) {
        this.window = inlayWindow;
    }
    
    @Override
    public void onPress(final Widget widget, final TouchEvent touchEvent) {
        this.window.onRefreshRequested();
    }
}
