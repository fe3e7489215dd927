/*
 * Character creation screen on layer 20. Avatar widgets from id 15 and class markers from id 21
 * are turned on and off with setEnabled. refreshSelection reads the first enabled id from 15 into
 * the static selectedIndex, selectedClass and selectedIcon. handleEvent creates a role after a
 * name length check (code 200), picks a slot from the tap position (24) or sends the icon (25).
 * onProtocolMessage fills the name box or shows a toast.
 */
package com.a.login;

import com.app.TipWindow;
import com.app.FloatingToast;
import com.a.game.Tier;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.game.session.Game;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.PartButton;
import com.cyvolia.part.PartContainer;
import com.cyvolia.part.RichText;
import com.cyvolia.part.TextInput;
import com.cyvolia.part.Widget;
import com.cyvolia.util.collect.MathUtils;

public class CharSelectScreen extends Widget {
  public static int selectedIndex = 0;
  public static String selectedName;
  public static int selectedClass;
  public static int selectedIcon;
  RichText highlight = null;
  PartContainer panel = null;
  PartButton selectedButton = null;

  ButtonGroup layout = new ButtonGroup();

  /**
   * Shows the slot's class label in the highlight box at width 530, only if a tier exists for the
   * resolved class.
   */
  void showClassIcon(int heroClassId) {
    Tier tier = Tier.findByCode(CharSelectScreen.resolveClass(heroClassId));
    if (tier != null) {
      highlight.addTextWidth(tier.getLabel(), 530);
      highlight.setSize(530, highlight.getHeight());
    }
  }

  void enterGame() {
    // Packet 7933 carries only selectedIcon; the TipWindow layer stays on until onProtocolMessage
    // turns it off.
    ReplyMessage msg = PacketHandler.newPacket(7933);
    msg.writeInt(selectedIcon);
    ServerConnection.instance.sendGamePacket(msg);
    TipWindow.enableLayer();
  }

  @Override
  protected void drawSelf(Graphics g, int x, int y, int w) {
  }

  @Override
  protected void onStateChange(int state) {
  }

  public void buildScreen() {

    // The highlight is created once and kept, while the layer is fetched and added on every call.
    if (highlight == null) {
      highlight = new SelectionHighlight(this);
      highlight.setPosition(32, 230);
      addChild(highlight);
    }
    panel = ResourceStore.getLayer(20);
    addChild(panel);

    TextInput input = (TextInput) panel.getChildById(5);
    input.setTextRaw("");

    setSize(panel.getWidth(), panel.getHeight());
    // Screens under 500 pixels high shift the panel 10 pixels up from centre, others 10 pixels
    // down.
    if ((GameEngine.getScreenHeight()) < 500) {
      setPosition(GameEngine.getViewportX() - width / 2, GameEngine.getViewportY() - height / 2 - 10);
    } else {
      setPosition(GameEngine.getViewportX() - width / 2, GameEngine.getViewportY() - height / 2 + 10);
    }
  }

  /**
   * Maps a slot index to a class: 0 and 1 give 1, 2 and 3 give 3, and every other value gives 2.
   */
  public static int resolveClass(int heroClassId) {
    int resolved;
    if ((heroClassId == 0) || (heroClassId == 1)) {
      resolved = 1;
    } else if ((heroClassId == 2) || (heroClassId == 3)) {
      resolved = 3;
    } else {
      resolved = 2;
    }
    return resolved;
  }

  public void handleEvent(int code, TouchEvent event) {
    if (code == 200) {
      TextInput input = (TextInput) panel.getChildById(5);
      String name = input.getText();

      // the length limit counts GBK bytes, so a Chinese character counts twice
      int byteLen;
      try {
        byteLen = name.getBytes("GBK").length;
      } catch (Exception e) {
        // If GBK encoding fails, the character count is used instead.
        byteLen = name.length();
      }

      // Accepts 4 to 10 bytes, e.g. "abcd" is 4 bytes and two Chinese characters are also 4.
      if ((byteLen >= 4) && (byteLen <= 10)) {
        selectedName = name;
        // Rereads class and icon from the panel so the create packet matches the enabled slot.
        refreshSelection();
        PacketHandler.sendCreateRole(selectedName, selectedClass, selectedIcon);
      } else {
        Game.messageBox.showSimple("角色名称长度有误，4~10个字符，2~5个汉字");
      }
    } else if (code == 24) {
      // Slot from the tap x in 100-pixel steps, e.g. x 250 gives slot 2.
      setLevel((int) (event.getX() / 100f));
    } else if (code == 25) {
      refreshSelection();
      enterGame();
    }
  }

  void setLevel(int level) {
    selectSlot(level);
    showClassIcon(level);
  }

  public void reset() {
    if (panel != null) {
      for (int i = 16; i < 24; i++) {
        panel.getChildById(i).setEnabled(false);
      }
      panel.getChildById(15).setEnabled(true);
      panel.getChildById(21).setEnabled(true);
    }
    showClassIcon(0);
    selectedIndex = 0;

    // setLevel redoes all the enabling, so the final state comes from this random slot.
    setLevel(MathUtils.randomInt(5) + 1);
  }

  public void onProtocolMessage(ProtocolMessage txn) {
    if (txn.readByte() == 0) {
      TextInput input = (TextInput) panel.getChildById(5);
      input.setTextRaw(txn.readString());
    } else {
      FloatingToast.show(txn.readString());
    }

    TipWindow.disableLayer();
  }

  void selectSlot(int slotIndex) {
    // Turns off ids 15 to 23, then enables the avatar at 15 + slot and the marker at 21 + slot /
    // 2, e.g. slot 3 enables 18 and 22.
    int baseId = 15;
    for (int id = baseId; id < 24; id++) {
      panel.getChildById(id).setEnabled(false);
    }

    panel.getChildById(baseId + slotIndex).setEnabled(true);
    panel.getChildById(21 + slotIndex / 2).setEnabled(true);
    refreshSelection();
  }

  public void refreshSelection() {
    int baseId = 15;
    // the first enabled avatar slot decides class and icon
    for (int i = baseId; i < 24; i++) {
      if (!panel.getChildById(i).isEnabled()) {
        continue;
      }

      selectedIndex = i - baseId;
      selectedClass = resolveClass(selectedIndex);
      // Odd slots take Tier.defaultCode and even slots take Tier.fallbackCode.
      selectedIcon = ((selectedIndex % 2 > 0) ? (int) Tier.defaultCode : (int) Tier.fallbackCode);
      break;
    }
  }
}
