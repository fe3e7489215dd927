/*
 * Message box that, on closing, shows the loading screen and sends a player-rest request for its
 * stored id, always allowing the close.
 */
package com.a.net.handler;

import com.app.LoadingScreen;
import com.a.net.PacketHandler;
import com.game.session.MessageBox;

final class ReconnectDialog extends MessageBox
{
  final int dialogId;

  ReconnectDialog(int obj)
  {
    this.dialogId = obj;
  }

  @Override
  public boolean isCloseAllowed(int close)
  {
    LoadingScreen.INSTANCE.show();
    PacketHandler.sendPlayerRest(this.dialogId);
    return true;
  }
}
