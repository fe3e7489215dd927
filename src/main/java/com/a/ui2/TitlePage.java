/*
 * Dialog listing the titles delivered by a protocol message. `onShow` builds the layout once, then
 * asks `ActivityRouter` for a status update unless the `dirty3` countdown is still running.
 * `addChildListener` parses the reply into `TitleEntry` rows, or into a single info text when
 * there are none. Use-button and hide-button presses go to the owner's `setSelectedItem`,
 * rate-limited by `clickGuard`. `hide` releases each row's thumbnail slot.
 */
package com.a.ui2;

import com.a.quiz.BaseDialog;
import com.a.ui.AnimMath;
import com.a.ui.LabelButton;
import com.a.game.Countdown;
import com.a.net.handler.ActivityRouter;
import com.app.FloatingToast;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.RichText;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;

class TitlePage extends BaseDialog {

   private boolean initialized;

   private TextPart titleLabel = new TextPart();
   private GridScrollPanel itemList = new GridScrollPanel();
   private LabelButton hideButton = new LabelButton("隐藏称号");

   final GeneralPanel owner;

   private Countdown clickGuard = new Countdown();
   Countdown dirty3 = new Countdown();
   private RichText infoLabel = new RichText();
   private String currentName = "";

   TitlePage(GeneralPanel dialog) {
      this.owner = dialog;
   }

   void addChildListener(ProtocolMessage msg) {
      if (msg.getResult() == 0) {
         // Starting `dirty3` suppresses further status requests from `onShow` until the countdown
         // finishes.
         this.dirty3.start(10);
         this.itemList.removeAllChildren();
         int index = 0;

         // entries follow until an id of -1
         for(int id2 = 0; (id2 = msg.readInt()) != -1; ++index) {
            int getId = msg.readInt();
            String name = msg.readString();
            this.itemList.addChild(new TitleEntry(this, index == 0, id2, getId, name));
         }

         // With no rows, the message carries one more string, shown as info text in a list made 40
         // taller (290 instead of 250).
         boolean on = index > 0;
         this.hideButton.setShowText(on);
         if (on) {
            this.owner.titleButton.setSelected(true);
            this.itemList.setSize(270, 250);
         } else {
            this.currentName = msg.readString();
            this.infoLabel.addText(this.itemList.getWidth(), this.currentName);
            this.itemList.addChild(this.infoLabel);
            this.itemList.setSize(270, 290);
         }

         this.itemList.setLayoutMode(1);
         this.itemList.layoutItems(Integer.MAX_VALUE, 1, 0, 20);
      } else {
         // A non-zero result carries an error string, which is shown as a toast instead of
         // touching the list.
         FloatingToast.show(msg.readString());
      }

   }

   @Override
   public void onPress(Widget widget, TouchEvent event) {
      super.onPress(widget, event);
      // A press is handled only when the guard has finished, and each accepted press restarts it
      // at 1, so rapid repeat taps are dropped.
      if (this.clickGuard.isFinished()) {
         Widget parent;
         if (this.hideButton == widget) {
            // Passing `null` clears the selected title.
            this.owner.setSelectedItem((TitleEntry)null);
            this.clickGuard.start(1);
         } else if ((parent = widget.getParent()) instanceof TitleEntry) {
            TitleEntry setEquip = (TitleEntry)parent;
            if (setEquip.useButton == widget) {
               this.owner.setSelectedItem(setEquip);
               this.clickGuard.start(1);
            }
         }
      }

   }

   @Override
   protected void drawSelf(Graphics g, int x, int y, int alpha) {
      Sprite sprite = ResourceStore.loadSlot(2888);
      if (sprite != null) {
         sprite.drawFrameAt(g, x, y, this.getWidth(), this.getHeight());
      }

      sprite = ResourceStore.loadSlot(3066);
      if (sprite != null) {
         x += (this.width - sprite.getSourceWidth()) / 2;
         y += this.titleLabel.getY() + this.titleLabel.getHeight() + 3;
         sprite.drawAligned(g, x, y, 0);
      }

   }

   @Override
   public void onShow() {
      if (!this.initialized) {
         // Starts with zero height so that `trackOnce` can size the dialog around its children; 15
         // pixels of bottom padding are added afterwards.
         this.setSize(290, 0);
         this.titleLabel.setTextWithFont("华丽称号", 18);
         this.addChild(this.titleLabel);
         this.itemList.setSize(270, 250);
         this.itemList.setPosition((this.width - this.itemList.getWidth()) / 2, this.titleLabel.getY() + this.titleLabel.getHeight() + 20);
         this.addChild(this.itemList);
         this.hideButton.setPosition((this.width - this.hideButton.getWidth()) / 2, this.itemList.getY() + this.itemList.getHeight() + 15);
         this.addChild(this.hideButton);
         AnimMath.trackOnce(this);
         this.setSize(this.width, this.height + 15);
         this.titleLabel.setPosition(this.getWidth() / 2 - this.titleLabel.getWidth() / 2, 6);
         this.initialized = true;
      }

      this.owner.titleButton.setSelected(true);
      if (this.dirty3.isFinished()) {
         ActivityRouter.requestStatus();
      }

   }

   @Override
   public void hide() {
      this.owner.titleButton.setSelected(false);

      // The `instanceof` check skips the info label, which is also a child of the list.
      for(int i = 0; i < this.itemList.getChildCount(); ++i) {
         Widget widget = this.itemList.getChild(i);
         if (widget instanceof TitleEntry) {
            ResourceStore.unloadSlot(((TitleEntry)widget).itemId);
         }
      }

   }
}
