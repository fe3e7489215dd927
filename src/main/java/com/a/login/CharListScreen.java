/*
 * Character list screen. buildScreen adds layer 13 and three animated slot widgets, and refresh
 * fills icons (ids 1 to 3), labels (ids 7 to 9) and slots from Actor.all. onSlotClick takes slot
 * buttons 10 to 12, the enter button 200 and taps on the delete badge. Deleting runs through
 * checkDeleteClick, ConfirmDeleteListener, sendDelete and onProtocolMessage, all using
 * deleteIndex. scrollX and scrollY place the highlight that CharListRenderer draws.
 */
package com.a.login;

import com.app.TipWindow;
import com.a.game.Actor;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.account.dispatch.PacketUtil;
import com.game.session.Game;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.AnimatedWidget;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.PartButton;
import com.cyvolia.part.PartContainer;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

public class CharListScreen extends Widget {
  AnimatedWidget[] slots = new AnimatedWidget[3];
  PartContainer panel = null;
  /**
   * Actor index set by checkDeleteClick and read again by ConfirmDeleteListener and
   * onProtocolMessage, so it has to keep pointing at the same actor until the reply arrives.
   */
  int deleteIndex = 0;

  public CharListScreen() {
    addPaintListener(new CharListRenderer(this));
  }

  @Override
  protected void drawSelf(Graphics g, int x, int y, int w) {

  }

  @Override
  protected void onStateChange(int state) {

  }

  /**
   * Highlight origin, 15 pixels up and left of the selected slot button.
   */
  int scrollX = 0, scrollY = 0;

  public void buildScreen() {
    for (int i = 0; i < slots.length; i++) {
      if (slots[i] != null) {
        removeChild(slots[i]);
      }
    }

    panel = ResourceStore.getLayer(13);
    addChild(panel);
    setSize(panel.getWidth(), panel.getHeight());
    setPosition(GameEngine.getViewportX() - width / 2, GameEngine.getViewportY() - height / 2);

    for (int i = 0; i < slots.length; i++) {
      if (slots[i] == null) {
        slots[i] = new AnimatedWidget();
      }
      addChild(slots[i]);
    }

    // Child 10 is the first slot button, so the highlight starts on slot 0.
    Widget w = panel.getChildById(10);
    scrollX = w.getX() - 15;
    scrollY = w.getY() - 15;
    ((PartButton) w).setSelected(true);
  }

  public void onSlotClick(Widget slot, int code, TouchEvent e) {
    // Codes 10 to 12 map to slots 0 to 2; a tap on the delete badge is consumed first so it does
    // not also select or enter.
    if ((code >= 10) && (code <= 12)) {
      if (checkDeleteClick(e)) {
        return;
      }
      int idx = code - 10;
      if (idx >= Actor.all.size()) {
        Game.loginScreen.showMessageDialog();
      } else {
        // The first tap on a slot only moves the highlight; tapping the already selected slot
        // enters the world with that actor.
        if (selectedIndex != idx) {
          scrollX = slot.getX() - 15;
          scrollY = slot.getY() - 15;
          selectedIndex = idx;
        } else {
          Game.playerInfo = Actor.all.get(idx);
          PacketHandler.sendEnterWorld(Game.playerInfo.id);
        }
      }
    } else if (code == 200) {
      // Uses the first slot button marked selected and stops there, even if that slot is empty.
      for (int i = 10; i < 13; i++) {
        Widget w = panel.getChildById(i);
        PartButton b = (PartButton) w;
        if (b.isSelected()) {
          int idx = i - 10;
          if (idx < Actor.all.size()) {
            selectedIndex = idx;
            Game.playerInfo = Actor.all.get(idx);
            PacketHandler.sendEnterWorld(Game.playerInfo.id);
          }
          break;
        }
      }

    } else {
      checkDeleteClick(e);
    }
  }

  /**
   * Sends packet 7804 with the actor id and enables the TipWindow layer, which onProtocolMessage
   * disables.
   */
  public static void sendDelete(long id) {
    ReplyMessage packet = PacketUtil.createPacket(7804);
    packet.writeLong(id);

    ServerConnection.instance.sendGamePacket(packet);
    TipWindow.enableLayer();
  }

  /**
   * Resets the selection to slot 0, then fills each of the three slots from Actor.all or blanks
   * it.
   */
  public void refresh() {
    Widget firstSlot = panel.getChildById(10);
    selectedIndex = 0;
    scrollX = firstSlot.getX() - 15;
    scrollY = firstSlot.getY() - 15;

    ((PartButton) firstSlot).setSelected(true);

    for (int i = 0; i < 3; i++) {
      ImageElement icon = (ImageElement) panel.getChildById(i + 1);
      TextPart label = (TextPart) panel.getChildById(i + 7);

      if (i < Actor.all.size()) {
        Actor role = Actor.all.get(i);
        // Weapon codes outside 1 to 3 keep the icon's previous image.
        if (role.weapon == 1) {
          icon.setImageId(4610);
        } else if (role.weapon == 2) {
          icon.setImageId(5091);
        } else if (role.weapon == 3) {
          icon.setImageId(4176);
        }

        label.setText(role.name + " Lv" + role.level);
        // Centres the label under the icon, e.g. an icon at x 100 and 80 wide with a 40-wide label
        // gives x 120.
        label.setPosition(icon.getX() + (icon.getWidth() - label.getWidth()) / 2, label.getY());
        slots[i].setFrameIndexSized(role.gold);
        slots[i].setPosition(icon.getX() + 107, icon.getY() + 222);
        slots[i].setEnabled(true);
      } else {
        icon.setImageId(2800);
        label.setText("");
        slots[i].setEnabled(false);
      }
    }
  }

  public void onProtocolMessage(ProtocolMessage txn) {
    // The first byte 0 means the delete succeeded; any other value is followed by an error string.
    if (txn.readByte() == 0) {
      // The last-role check runs before the removal, while the actor at deleteIndex can still be
      // read.
      if (Game.profile.lastRoleId == Actor.all.get(deleteIndex).id) {
        Game.profile.lastRoleId = -1;
      }
      Actor.all.remove(deleteIndex);
      Game.profile.save();
      refresh();
      Game.messageBox.showSimple("删除角色成功!");

      if (Actor.all.size() > 0) {
        Widget w = panel.getChildById(10);
        scrollX = w.getX() - 15;
        scrollY = w.getY() - 15;
        ((PartButton) w).setSelected(true);
      } else {
        // With no characters left, scrollX 0 hides the highlight.
        scrollX = 0;
      }

    } else {
      String error = txn.readString();
      Game.messageBox.showSimple(error);
    }

    TipWindow.disableLayer();
  }

  /**
   * Returns true when the tap lands on the badge of the selected slot. The hit box is open, e.g. a
   * button at 200,100 accepts x 186 to 229 and y 86 to 129.
   */
  public boolean checkDeleteClick(TouchEvent e) {
    for (int i = 10; i < 13; i++) {
      PartButton b = (PartButton) panel.getChildById(i);
      if (b.isSelected()) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        // the delete badge sits on the top-left corner of the selected slot
        if ((x > b.getX() - 15) && (x < b.getX() + 30) && (y > b.getY() - 15) && (y < b.getY() + 30)) {
          int idx = i - 10;
          // A badge on an empty slot still counts as handled, so the caller does nothing more.
          if (idx >= Actor.all.size()) {
            return true;
          }
          deleteIndex = idx;

          Game.messageBox.showWithCancel(
              HtmlBuilder.font("删除角色后，无法恢复，确定要删除  ") + HtmlBuilder.namedColorFont(Actor.all.get(idx).name, "ff0000")
                  + HtmlBuilder.namedColorFont("  这个角色吗？", "ffffff"),
              new ConfirmDeleteListener(this));
          return true;
        }
      }
    }
    return false;
  }

  int selectedIndex = 0;
}
