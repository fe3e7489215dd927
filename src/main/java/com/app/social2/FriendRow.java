/*
 * Selectable row for one player in a relation list, drawing name, district, level and online
 * status in fixed columns, with an optional action icon at x 600. The same click listener serves
 * the row and its icon, and sendFriendAction posts a request for a player id to the game server.
 */
package com.app.social2;

import com.app.TipWindow;
import com.a.game.ActorSnapshot;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.ui.ToggleIcon;
import com.a.ui2.GeneralPanel;
import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.scene.event.PointerListener;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.SpriteWidget;

public class FriendRow
  extends ToggleIcon
{
  ActorSnapshot selectedFriend = null;
  SpriteWidget actionMenu = null;
  private final PointerListener clickListener = new FriendRowClickListener(this);
  
  public FriendRow(boolean autoSize)
  {
    super(autoSize);
    addInputListener(this.clickListener);
  }
  
  /**
   * Columns measured from the row's x: name at 35, district at 235 (or 205 when group is above 0),
   * level at 335, and status at 465. When the player is offline the note is shown instead, at 449.
   */
  private void drawInfo(Graphics g, int x, int y, int z)
  {
    super.drawSelf(g, x, y, z);
    g.setDrawColor(Colors.WHITE);
    int paddingLeft = x + 35;
    int centerY = y + (this.height - g.getFont().getHeight()) / 2;
    g.drawText("" + this.selectedFriend.name, paddingLeft, centerY, 0);
    int statusX = paddingLeft + 200;
    g.drawText("" + GeneralPanel.districtNames[this.selectedFriend.group], this.selectedFriend.group > 0 ? statusX - 30 : statusX, centerY, 0);
    int levelX = statusX + 100;
    g.drawText("" + this.selectedFriend.level, levelX, centerY, 0);
    int lastOnlineX = levelX + 130;
    String info = "";
    if (this.selectedFriend.active)
    {
      info = "在线";
    }
    else
    {
      info = this.selectedFriend.note;
      lastOnlineX -= 16;
    }
    g.drawText("" + info, lastOnlineX, centerY, 0);
  }
  
  /**
   * Creates the icon once at (600, 0) and always detaches it first, so repeated calls never add it
   * twice. Mode 2 shows slot 3467, and mode 1 shows slot 2528 only for an online friend. Any other
   * mode, or an offline friend in mode 1, leaves the icon detached. Mode 1 reads selectedFriend,
   * so a friend must be set first.
   */
  public void setActionMode(byte mode)
  {
    if (this.actionMenu == null)
    {
      this.actionMenu = new SpriteWidget();
      this.actionMenu.setPosition(600, 0);
      this.actionMenu.addInputListener(this.clickListener);
    }
    if (this.actionMenu != null) {
      removeChild(this.actionMenu);
    }
    if (mode == 2)
    {
      this.actionMenu.setSpriteWithOverlay(3467, 3467, (byte)1);
      addChild(this.actionMenu);
    }
    else if (mode == 1)
    {
      if (this.selectedFriend.active)
      {
        this.actionMenu.setSpriteWithOverlay(2528, 2528, (byte)1);
        addChild(this.actionMenu);
      }
    }
  }
  
  void sendFriendAction(long userId)
  {
    // Packet 7104 carries only the player id; the tip layer is enabled right after sending.
    ReplyMessage req = PacketHandler.newPacket(7104);
    req.writeLong(userId);
    ServerConnection.instance.sendGamePacket(req);
    TipWindow.enableLayer();
  }
  
  public void setSelectedFriend(ActorSnapshot selectedFriend)
  {
    this.selectedFriend = selectedFriend;
  }
  
  @Override
  public void drawSelf(Graphics g, int x, int y, int z)
  {
    // Nothing is drawn until a friend is set; a pressed or selected row gets the slot 3617 frame
    // stretched over it.
    if (this.selectedFriend != null)
    {
      drawInfo(g, x, y, z);
      if ((isPressed()) || (isSelected()))
      {
        Sprite selected = ResourceManager.getInstance().getSlot(3617);
        if (selected != null) {
          selected.drawFrameAt(g, x, y, this.width, this.height);
        }
      }
    }
  }
  
  public SpriteWidget getActionMenu()
  {
    return this.actionMenu;
  }
  
  public ActorSnapshot getFriend()
  {
    return this.selectedFriend;
  }
}
