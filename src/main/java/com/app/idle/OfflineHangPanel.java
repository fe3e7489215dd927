/*
 * Shows a 300x200 idle menu with two stacked buttons and a back button. Pressing the first button
 * asks the idle screen to confirm cancelling the hang with code 1. Pressing the second asks it to
 * confirm quitting into offline hang with code 4. Both buttons then hide the panel. The
 * offlineHang flag is only stored and returned through its setter and getter.
 */
package com.app.idle;

import com.a.net.GameController;
import com.a.ui.LabelButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceManager;

public class OfflineHangPanel extends SceneView {
   private String[] buttonLabels;
   private SpriteWidget backButton;
   private LabelButton[] buttons;
   private boolean offlineHang;
   private TextPart titleLabel;

   public OfflineHangPanel() {
      this.buttonLabels = new String[]{"取消挂机", "离线挂机"};
      this.backButton = null;
      // Index 0 holds the cancel button and index 1 the offline-hang button, matching the label
      // order.
      this.buttons = new LabelButton[this.buttonLabels.length];
      this.offlineHang = false;
      this.backButton = new SpriteWidget();
      this.backButton.spriteId = 3467;
      this.titleLabel = new TextPart();
   }

   @Override
   public void onPress(Widget source, TouchEvent event) {
      if(this.backButton == source) {
         this.setShown(false);
      } else if(source == this.buttons[0]) {
         // The press only requests a confirmation; the choice itself is made on the idle screen.
         GameController.stageSelectScreen.idleScreen.showConfirm("确定取消挂机?", 1);
         this.setShown(false);
      } else if(source == this.buttons[1]) {
         GameController.stageSelectScreen.idleScreen.showConfirm("是否退出游戏，开启离线挂机？", 4);
         this.setShown(false);
      }

   }

   @Override
   protected void drawSelf(Graphics g, int x, int y, int flags) {
      Sprite background = ResourceManager.getInstance().getSlot(5396);
      if(background != null) {
         background.drawFrameAt(g, x, y, this.getWidth(), this.getHeight());
      }

   }

   @Override
   public void setShown(boolean shown) {
      super.setShown(shown);
      this.backButton.setSprite(3467, SpriteWidget.STATE_NORMAL);
   }

   @Override
   public void onShow() {
      // Touch blocking stops presses from reaching what lies beneath the panel.
      this.touchBlocking = true;
      this.setSize(300, 200);
      int index = 0;

      // Builds one button per label and then, on exit, adds the back button and centres the panel.
      while(true) {
         if(index >= this.buttonLabels.length) {
            if(this.backButton.spriteId != -1) {
               this.backButton.setSprite(3467, SpriteWidget.STATE_NORMAL);
               this.backButton.setPosition(this.width - this.backButton.getWidth() - 10, 10);
               this.addChild(this.backButton);
            }

            this.center();
            return;
         }

         // Each show creates new buttons, so onPress compares against the instances from the
         // latest show.
         this.buttons[index] = new LabelButton(this.buttonLabels[index]);
         this.buttons[index].setSize(180, this.buttons[index].getHeight());
         // Buttons are centred horizontally and spaced by their height plus 20. With a height of
         // 30 they sit at y 30 and 80, and with width 180 at x 60.
         this.buttons[index].setPosition((this.getWidth() - this.buttons[index].getWidth()) / 2, (this.buttons[index].getHeight() + 20) * index + 30);
         this.addChild(this.buttons[index]);
         ++index;
      }
   }

   public void setOfflineHang(boolean offlineHang) {
      this.offlineHang = offlineHang;
   }

   @Override
   public void hide() {
      super.hide();
      // Resetting the sprite id lets the back button branch in onShow run again on the next show.
      this.backButton.spriteId = 3467;
   }

   @Override
   public void onHover(Widget source, TouchEvent event) {
      super.onHover(source, event);
   }

   public boolean isOfflineHang() {
      return this.offlineHang;
   }
}
