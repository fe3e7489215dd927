package com.a.net.handler;

import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.Widget;

/**
 * Press listener that does nothing on press; it only keeps a reference to its ZoneHandler.
 */
class EmptyListener extends PointerAdapter {
    final ZoneHandler owner;

    EmptyListener(ZoneHandler zh) {
        this.owner = zh;
    }

    @Override
    public void onPress(Widget widget, TouchEvent evt) {
    }
}
