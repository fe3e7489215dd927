package com.a.net.handler;

import com.a.net.GameController;
import com.game.session.DialogCallback;
import com.game.session.MessageBox;

final class ReturnCityCallback
  implements DialogCallback
{
  @Override
  public boolean onResult(MessageBox returnCity, int button)
  {
    boolean handled = false;
    if (button == 0)
    {
      returnCity.setVisible(false);
      GameController.arenaManager.leave();
      GameController.arenaManager.setActive(false);
      GameController.mainPanel.toolbar.refresh();
      handled = true;
    }

    return handled;
  }
}
