/*
 * Pointer listener that closes the current tip window through TipWindow.dismiss on every press,
 * and keeps the ZoneHandler that created it as owner.
 */
package com.a.net.handler;

import com.app.TipWindow;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.Widget;

class RefreshListener extends PointerAdapter {
    final ZoneHandler owner;

    RefreshListener(ZoneHandler zh) {
        this.owner = zh;
    }

    @Override
    public void onPress(Widget widget, TouchEvent evt) {
        TipWindow.dismiss();
    }
}
