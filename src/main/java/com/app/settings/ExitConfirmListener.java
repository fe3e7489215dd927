package com.app.settings;

import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.game.session.DialogCallback;
import com.game.session.Game;
import com.game.session.MessageBox;
import com.cyvolia.download.net.ReplyMessage;

class ExitConfirmListener
  implements DialogCallback
{
  final SettingsScreen screen;

  ExitConfirmListener(SettingsScreen screen)
  {
    this.screen = screen;
  }

  @Override
  public boolean onResult(MessageBox messageBox, int button)
  {
    // Only button 0 confirms. It sends packet 7803, shows the loading screen, then closes and
    // resets the save loader's idle screen.
    if (button == 0) {
      ReplyMessage packet = PacketHandler.newPacket(7803);
      ServerConnection.instance.sendGamePacket(packet);
      Game.loadingScreen.setShown(true);
      GameController.stageSelectScreen.idleScreen.hide();
      GameController.stageSelectScreen.idleScreen.reset();
    }
    return true;
  }
}
