/*
 * Shows arena rank rewards in a 600x400 dialog. onShow lays out the title, the subtitle image, the
 * "current reward" heading, the hint and the back button, and creates the scroll list when none
 * exists. update then fills the list and adds a separate wide item for the player's current
 * reward. hide releases the list and drops it, so update needs onShow to have run since the last
 * hide. returnToMainMenu re-enables the tip layer and sends packet 1927.
 */
package com.app.arena;

import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.quiz.BaseDialog;
import com.app.TipWindow;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Logger;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.io.DataReader;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceManager;

public class RankRewardPanel extends BaseDialog {
   private GridScrollPanel list;
   private TextPart titleLabel;
   private TextPart rewardTitleLabel;
   private ImageElement subtitleLabel;
   private ImageElement hintLabel;
   private SpriteWidget backButton;
   /**
    * Kept so that the next update can remove the previous current-reward item before adding a new
    * one.
    */
   private RankRewardItem currentRewardItem;
   private final int panelWidth;
   private final int panelHeight;

   public RankRewardPanel() {
      this.titleLabel = new TextPart();
      this.rewardTitleLabel = new TextPart();
      this.subtitleLabel = new ImageElement();
      this.hintLabel = new ImageElement();
      this.backButton = new SpriteWidget();
      this.panelWidth = 600;
      this.panelHeight = 400;
      this.setSize(600, 400);
   }

   // Fills the reward list, then adds the player's current reward below it.
   public void update(DataReader reader) {
      // A count above 127 reads as negative and the loop adds no items. The current reward below
      // is still read.
      byte count = reader.readByte();
      this.list.removeAllChildren();

      for(int index = 0; index < count; ++index) {
         RankRewardItem item = new RankRewardItem(this);
         // Rank is a short here, unlike the byte rank in the hero ranking reply.
         item.rank = reader.readShort();
         String rewardText = reader.readString();
         item.nameLabel.addPlainText(rewardText);
         item.layoutStyle = 0;
         Logger.log(rewardText);
         this.list.addChild(item);
      }

      // The current reward comes after all the list entries in the reply and is always read, even
      // when the count is zero.
      RankRewardItem currentItem = new RankRewardItem(this);
      currentItem.rank = reader.readShort();
      currentItem.nameLabel.addPlainText(reader.readString());
      currentItem.layoutStyle = 1;
      // This runs before setPosition, so the label offset is computed from the item's position at
      // that moment.
      currentItem.reposition();
      currentItem.setPosition(15, 270);
      // Without this removal, each update would stack another current-reward item on the panel.
      if(this.currentRewardItem != null) {
         this.removeChild(this.currentRewardItem);
      }

      this.currentRewardItem = currentItem;
      this.addChild(currentItem);
      this.list.setPosition(35, this.titleLabel.getHeight() + this.subtitleLabel.getHeight() + 20);
      this.list.setSize(this.width + 100, 170);
      this.list.layoutItems(1, 100, 60, 5);
      TipWindow.disableLayer();
   }

   @Override
   public void onPress(Widget source, TouchEvent event) {
      if(this.backButton == source) {
         this.setShown(false);
      }

   }

   @Override
   protected void drawSelf(Graphics g, int x, int y, int flags) {
      // The background is stretched to the full 600x400 panel.
      Sprite background = ResourceManager.getInstance().getSlot(2888);
      if(background != null) {
         background.drawFrameAt(g, x, y, this.width, this.height);
      }

   }

   @Override
   public void setShown(boolean shown) {
      super.setShown(shown);
      this.backButton.setSprite(3467, SpriteWidget.STATE_NORMAL);
   }

   @Override
   public void onShow() {
      super.onShow();
      this.backButton.spriteId = 3467;
      // spriteId was set on the line above, so this branch is always taken here.
      if(this.backButton.spriteId != -1) {
         this.backButton.setSprite(3467, SpriteWidget.STATE_NORMAL);
         this.backButton.setPosition(this.width - this.backButton.getWidth() - 10, 10);
         this.addChild(this.backButton);
      }

      this.titleLabel.textColor = 16117004;
      this.titleLabel.setTextWithFont("竞技场排名奖励", 18);
      this.titleLabel.setPosition((600 - this.titleLabel.getWidth()) / 2, 6);
      this.subtitleLabel.setImageId(1850);
      this.subtitleLabel.setPosition((600 - this.subtitleLabel.getWidth()) / 2, this.titleLabel.getHeight() + 8);
      this.rewardTitleLabel.textColor = 16117004;
      this.rewardTitleLabel.setTextWithFont("当前奖励", 18);
      this.rewardTitleLabel.setPosition((600 - this.rewardTitleLabel.getWidth()) / 2, 241);
      this.hintLabel.setImageId(3066);
      this.hintLabel.setPosition((600 - this.hintLabel.getWidth()) / 2, this.rewardTitleLabel.getHeight() + 243);
      this.addChild(this.hintLabel);
      this.addChild(this.rewardTitleLabel);
      this.addChild(this.subtitleLabel);
      this.addChild(this.titleLabel);
      // After hide this is always null, so each show builds a fresh list.
      if(this.list == null) {
         this.list = new GridScrollPanel();
         this.addChild(this.list);
      }

      this.list.setScrollbarVisible(false);
   }

   @Override
   public void hide() {
      super.hide();
      this.backButton.spriteId = 3467;
      if(this.list != null) {
         this.list.releaseResources();
         this.list.removeAllChildren();
      }

      this.removeChild(this.list);
      // Dropping the list means any update before the next onShow has no list to fill.
      this.list = null;
   }

   public void returnToMainMenu() {
      TipWindow.enableLayer();
      ReplyMessage packet = PacketHandler.newPacket(1927);
      ServerConnection.instance.sendGamePacket(packet);
   }
}
