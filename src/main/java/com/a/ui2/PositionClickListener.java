/*
 * On press, sends the owner's pickedItem code through PacketHandler.sendIntRequest, but skips the
 * request when Label.counter already holds that code.
 */
package com.a.ui2;

import com.a.game.Label;
import com.a.net.handler.PacketHandler;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.Widget;
import com.cyvolia.scene.event.PointerAdapter;

class PositionClickListener extends PointerAdapter {
    final FormationScreen owner;

    PositionClickListener(FormationScreen owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onPress(Widget source, TouchEvent event) {
        if (Label.counter != this.owner.pickedItem.code) {
            PacketHandler.INSTANCE.sendIntRequest(this.owner.pickedItem.code);
        }

    }
}
