/*
 * Lets the player enter a gift code. showGiftCodeDialog opens an input dialog with this object as
 * its listener. Confirming sends the typed text in packet 8407 and enables the tip window layer;
 * cancelling does nothing.
 */
package com.app.settings;

import com.app.InputDialog;
import com.app.InputListener;
import com.app.TipWindow;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.cyvolia.download.net.ReplyMessage;

class GiftCodeDialog
  implements InputListener
{
  final SettingsScreen screen;

  GiftCodeDialog(SettingsScreen screen)
  {
    this.screen = screen;
  }

  void showGiftCodeDialog() {
    InputDialog.show("礼包兑换", "请输入兑换码:", "提交", "取消", 2147483647, this);
  }

  @Override
  public void onConfirm(InputDialog dialog)
  {
    ReplyMessage packet = PacketHandler.newPacket(8407);
    // The text is read from InputDialog's static accessor, not from the dialog argument.
    packet.writeString(InputDialog.getInput());
    ServerConnection.instance.sendGamePacket(packet);
    TipWindow.enableLayer();
  }

  @Override
  public void onCancel(InputDialog dialog) {
  }
}
