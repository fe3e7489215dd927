/*
 * Pointer and dialog listener for a ServerEntry, which passes itself as both parent and owner. A
 * press calls owner.onClick. Button 0 of the switch dialog calls owner.connect, and every dialog
 * result returns true.
 */
package com.a.login;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class ServerEntryListener extends PointerAdapter implements DialogCallback {
  final ServerEntry parent;

  public ServerEntryListener(ServerEntry parent, ServerEntry owner) {
    this.parent = parent;
    this.owner = owner;
  }

  ServerEntry owner = null;

  @Override
  public void onPress(Widget src, TouchEvent e) {
    owner.onClick();
  }

  @Override
  public boolean onResult(MessageBox dialog, int result) {
    if (result == 0) {
      owner.connect();
    }
    return true;
  }
}
