/*
 * Any button closing the dialog confirms the disconnect and reports the result as handled.
 */
package com.a.net.handler;

import com.game.session.DialogCallback;
import com.game.session.Game;
import com.game.session.MessageBox;

final class LoginCallback
  implements DialogCallback
{
  @Override
  public boolean onResult(MessageBox quitConfirm, int button)
  {
    Game.confirmDisconnect();
    return true;
  }
}
