/*
 * Button 0 hides the box, leaves the battle, sets the arena manager not shown and refreshes the
 * main panel, returning true; other buttons return false and change nothing.
 */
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
      GameController.arenaManager.exitBattle();
      GameController.arenaManager.setShown(false);
      GameController.mainPanel.refresh();
      handled = true;
    }

    return handled;
  }
}
