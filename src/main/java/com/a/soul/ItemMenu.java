package com.a.soul;

import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.quiz.ConfirmDialog;
import com.a.ui.LabelButton;
import com.app.TipWindow;
import com.app.FloatingToast;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;
import com.cyvolia.scene.event.PointerAdapter;
import com.game.session.MessageBox;

import java.util.ArrayList;

/**
 * The soul altar's souls and what is done with them (com.game.soul.SoulAltar): the souls on the
 * altar as 80x80 cells, 拾取 (pick up into the soul bag) and 出售 (sell) for the selected one, 全部
 * (pick up or sell them all) and 使用 (summon a hunter). Requests: 13003 pick up (byte 0 one, 1 all;
 * int id), 13004 (byte 0 sell one, 1 summon; int id, 0 for gold), 13005 (byte 1 sell all; int 0).
 */
public class ItemMenu extends Widget {
   /** No soul picked; a soul picked; the soul bag is full, so souls can only be sold. */
   public static final byte STATE_NONE = 0, STATE_ITEM = 1, STATE_RESULT = 2;
   static CellView selectedItem;
   public boolean refreshPending;
   /** The lieutenant that the last hunt brought, for the share options. */
   int targetId;
   private byte state = -1;
   private final ArrayList<CellView> cells = new ArrayList<>();
   private final Widget grid = new ShellWidget();
   private final LabelButton pickUpButton = button("拾取", new PickUpListener(this));
   private final LabelButton sellButton = button("出售", new SellClickListener(this));
   private final LabelButton allButton = button("全部", new AllClickListener());
   public final LabelButton useButton = button("使用", null);
   private final OptionDialog shareDialog = new OptionDialog();
   private final ConfirmDialog resultDialog = new ConfirmDialog(false);

   public ItemMenu() {
      this.setSize(720, 290);
      this.grid.setSize(720, 180);
      this.addChild(this.grid);
      this.applyState(STATE_NONE);
   }

   private LabelButton button(String text, PointerAdapter listener) {
      LabelButton b = new LabelButton();
      b.setImageIds(3704, 2142);
      b.setText(text);
      if (listener != null) {
         b.addInputListener(listener);
      }
      return b;
   }

   /** 全部: pick them all up (button 0) or sell them all after a second confirm (button 1). */
   private class AllClickListener extends PointerAdapter {
      @Override
      public void onPress(Widget widget, TouchEvent event) {
         if (ItemMenu.this.cells.isEmpty()) {
            FloatingToast.show("祭坛上没有魂卡");
            return;
         }
         MessageBox box = new MessageBox();
         box.setTitle("全部魂卡");
         box.showWithTwoButtons("拾取还是出售祭坛上的全部魂卡？", "全部拾取", "全部出售", new SellAllConfirmListener(ItemMenu.this));
      }
   }

   /** The buttons of a state in a row under the souls: 拾取 and 出售 only with a soul picked. */
   public void applyState(byte state) {
      this.state = state;
      if (state == STATE_NONE && selectedItem != null) {
         selectedItem.hovered = false;
         selectedItem = null;
      }
      this.removeChild(this.pickUpButton);
      this.removeChild(this.sellButton);
      this.removeChild(this.allButton);
      this.removeChild(this.useButton);
      int x = 0;
      LabelButton[] row = state == STATE_ITEM ? new LabelButton[] { this.pickUpButton, this.sellButton, this.allButton, this.useButton }
            : state == STATE_RESULT && selectedItem != null ? new LabelButton[] { this.sellButton, this.allButton, this.useButton }
            : new LabelButton[] { this.allButton, this.useButton };
      for (LabelButton b : row) {
         b.setPosition(x, 200);
         this.addChild(b);
         x += b.getWidth() + 30;
      }
   }

   /** A soul cell pressed: it becomes the selected one. */
   public boolean pick(Widget widget) {
      if (!(widget instanceof CellView) || !this.cells.contains(widget)) {
         return false;
      }
      if (selectedItem != null) {
         selectedItem.hovered = false;
      }
      selectedItem = (CellView) widget;
      selectedItem.hovered = true;
      this.applyState(this.state == STATE_RESULT ? STATE_RESULT : STATE_ITEM);
      return true;
   }

   public int count() {
      return this.cells.size();
   }

   /** The souls on the altar: int count, then per soul five ints as 13010's (id, type, level, count, picture). */
   public void readSouls(ProtocolMessage m) {
      this.cells.clear();
      selectedItem = null;
      int n = m.readInt();
      for (int i = 0; i < n; i++) {
         this.add(m);
      }
      this.layout();
      this.applyState(this.state == STATE_RESULT ? STATE_RESULT : STATE_NONE);
   }

   /** One soul more (a hunt's), read as readSouls reads each. */
   public void add(ProtocolMessage m) {
      CellView cell = new CellView();
      cell.setItemId(m.readInt());
      cell.setIconId(m.readInt());
      cell.setCellLevel(m.readInt());
      cell.setBadgeCount(m.readInt());
      cell.setCost(m.readInt());
      this.cells.add(cell);
      this.layout();
   }

   /** Takes the souls of these ids off the altar (picked up or sold). */
   public void remove(int[] ids) {
      for (int id : ids) {
         for (int i = this.cells.size() - 1; i >= 0; i--) {
            if (this.cells.get(i).getItemId() == id || id == 0) {
               if (this.cells.remove(i) == selectedItem) {
                  selectedItem = null;
               }
            }
         }
      }
      this.layout();
      this.applyState(this.state == STATE_RESULT ? STATE_RESULT : STATE_NONE);
   }

   private void layout() {
      this.grid.removeAllChildren();
      for (int i = 0; i < this.cells.size(); i++) {
         this.cells.get(i).setPosition(i % 8 * 90, i / 8 * 90);
         this.grid.addChild(this.cells.get(i));
      }
   }

   /** The soul bag is full: souls can only be sold until the altar is loaded again. */
   public void showBagFull(String text) {
      this.resultDialog.showConfirm("魂卡背包已满", text, new ItemResultListener(this));
   }

   /** A lieutenant came with the hunt: 驱散 (option 0) or see it among the lieutenants (option 1). */
   public void showShare(int generalId, String text) {
      this.targetId = generalId;
      this.shareDialog.showConfirm(text, "驱散", "查看", new ShareOptionCallback(this));
      this.shareDialog.setTitle("获得副将");
   }

   private void send(int id, byte code, int itemId) {
      TipWindow.enableLayer();
      ReplyMessage packet = PacketHandler.newPacket(id);
      packet.writeByte(code);
      packet.writeInt(itemId);
      ServerConnection.instance.sendGamePacket(packet);
   }

   void sendItemRequest(byte type, int itemId) {
      this.send(13003, type, itemId);
   }

   void sendItemAction(byte action, int itemId) {
      this.send(13004, action, itemId);
   }

   void sendCommand(byte command, int itemId) {
      this.send(13005, command, itemId);
   }

   /** A summon token picked in the altar's item dialog. */
   public void use(int itemId) {
      this.sendItemAction((byte) 1, itemId);
   }

   /** No token: summon for gold after a confirm. */
   public void askUse(String text) {
      MessageBox box = new MessageBox();
      box.setTitle("召唤猎魂师");
      box.showWithTwoButtons(text, "确定", "取消", new UseConfirmListener(this));
   }

   @Override
   protected void drawSelf(Graphics g, int x, int y, int anchor) {
   }

   @Override
   protected void onStateChange(int state) {
   }
}
