/*
 * Shows one pending equipment notice, taken from the front of the owner's `squads` list. `onShow`
 * lays out the notice's `RankRecord` entries as a grid of slots beside a description, under a
 * title. The equip button sends a request for the notice, closes the page and opens a fresh page
 * while entries remain. `hide` removes this page's entry from `squads`, which is what lets the
 * next page pick up a different notice.
 */
package com.a.ui2;

import com.a.game.Actor;
import com.a.net.handler.PacketHandler;
import com.a.net.handler.QueueHandler;
import com.a.quiz.BaseDialog;
import com.a.trade.ItemSlot;
import com.a.trade.ItemGrid;
import com.a.trade.RankRecord;
import com.a.ui.AnimMath;
import com.a.ui.LabelButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;

final class EquipPage extends BaseDialog {
   private TextPart titleLabel;
   private ShellWidget itemList;
   private ItemInfo item;
   private LabelButton equipButton;
   final GeneralPanel owner;
   private SpriteWidget closeButton;
   private ButtonGroup grid;
   private RichText descriptionLabel;
   private ShellWidget panel;


   /**
    * Needs `panel.squads` to hold at least one entry, since `get(0)` runs unguarded; the page
    * shows itself at once.
    */
   public EquipPage(GeneralPanel panel) {
      super(false);
      this.titleLabel = new TextPart();
      this.itemList = new ShellWidget();
      this.equipButton = new LabelButton();
      this.closeButton = new SpriteWidget();
      this.grid = new ButtonGroup();
      this.descriptionLabel = new RichText();
      this.panel = new ShellWidget();
      this.owner = panel;
      this.item = panel.squads.get(0);
      this.setShown(true);
   }

   @Override
   public void onPress(Widget widget, TouchEvent event) {
      if (this.closeButton == widget) {
         this.setShown(false);
      } else {
         Actor player;
         if (this.equipButton == widget) {
            player = Actor.getMainPlayer();
            // Sends the main player's id, whether the notice is already equipped, the notice id, a
            // fixed `true` and a fixed 0.
            PacketHandler.INSTANCE.sendLongBoolLongBoolLongRequest(player.id, this.item.isEquipped(), this.item.id, true, 0L);
            this.setShown(false);
            // show the next pending item, if any
            if (this.owner.squads.size() > 0) {
               new EquipPage(this.owner);
            }
         } else if (widget.getClass() == ItemSlot.class) {
            RankRecord record = ((ItemSlot)widget).getItem();
            if (record != null) {
               player = Actor.getMainPlayer();
               ItemGrid.tradeDialog.showItem(player.id, true, record.getRank(), record.playerId);
            }
         }
      }

   }

   @Override
   protected void drawSelf(Graphics g, int x, int y, int alpha) {
      super.drawSelf(g, x, y, alpha);
      Sprite sp = ResourceStore.loadSlot(2443);
      if (sp != null) {
         // Centres the decoration sprite horizontally, then draws it twice: 10 pixels above the
         // panel's top edge and 8 below its bottom edge.
         x += (this.width - sp.getSourceWidth()) / 2;
         sp.drawAligned(g, x, this.panel.getY() + y - 10, alpha);
         sp.drawAligned(g, x, this.panel.getY() + y + this.panel.getHeight() + 8, alpha);
      }

   }

   @Override
   public void onShow() {
      this.equipButton.setImageIds(2593, 3268);
      this.equipButton.setText("立刻穿上");
      this.equipButton.setSize(185, this.equipButton.getHeight());
      this.closeButton.setSprite(3467, SpriteWidget.STATE_NORMAL);
      this.addChild(this.titleLabel);
      this.addChild(this.equipButton);
      this.addChild(this.closeButton);
      this.addChild(this.panel);
      this.titleLabel.setText(this.item.name + "的新装备");
      // Clearing the list and the button group first keeps a repeated `onShow` from stacking
      // duplicate slots.
      this.itemList.removeAllChildren();
      this.grid.clear();

      // lay the item slots out in rows of three
      for(int i = 0; i < this.item.items.size(); ++i) {
         RankRecord record = this.item.items.get(i);
         ItemSlot slot = new ItemSlot();
         slot.setGroup(this.grid);
         slot.setItem(record);
         // Places slot `i` at column `i % 3` and row `i / 3`, with a gap of 15. For example, `i` =
         // 4 lands at x = slotWidth+15 and y = slotHeight+15.
         slot.setPosition((slot.getWidth() + 15) * (i % 3), (slot.getHeight() + 15) * (i / 3));
         this.itemList.addChild(slot);
      }

      AnimMath.track(this.itemList);
      this.descriptionLabel.addTextWidth(this.item.description, Integer.MAX_VALUE);
      this.panel.addChild(this.itemList);
      this.panel.addChild(this.descriptionLabel);
      this.itemList.setPosition(0, 0);
      // The description starts 20 pixels right of the item grid's right edge.
      this.descriptionLabel.setPosition(this.itemList.getX() + this.itemList.getWidth() + 20, 0);
      AnimMath.track(this.panel);
      // Whichever of the grid and the description is shorter gets centred vertically inside the
      // panel; the taller one stays at y 0.
      if (this.itemList.getHeight() < this.descriptionLabel.getHeight()) {
         this.itemList.setPosition(this.itemList.getX(), (this.panel.getHeight() - this.itemList.getHeight()) / 2);
      } else {
         this.descriptionLabel.setPosition(this.descriptionLabel.getX(), (this.panel.getHeight() - this.descriptionLabel.getHeight()) / 2);
      }

      this.setSize(440, this.height);
      this.titleLabel.setPosition((this.width - this.titleLabel.getWidth()) / 2, 8);
      // The panel sits 18 below the title, and the equip button sits 25 below the panel.
      this.panel.setPosition((this.width - this.panel.getWidth()) / 2, this.titleLabel.getY() + this.titleLabel.getHeight() + 18);
      this.equipButton.setPosition(this.width / 2 - this.equipButton.getWidth() / 2, this.panel.getY() + this.panel.getHeight() + 25);
      AnimMath.track(this);
      // After tracking, the width is raised to at least 400. Adding 40 next then makes the final
      // width at least 440, and the height gains 20.
      if (this.width < 400) {
         this.width = 400;
      }

      this.setSize(this.width + 40, this.height + 20);
      this.closeButton.setPosition(this.width - this.closeButton.getWidth() - 5, 5);
      this.center();
   }

   @Override
   public void hide() {
      // Dropping this entry here is what moves the next notice to the front of `squads`.
      this.owner.squads.remove(this.item);
      this.removeAllChildren();
      this.itemList.removeAllChildren();
      QueueHandler.instance.clearAll();
   }
}
