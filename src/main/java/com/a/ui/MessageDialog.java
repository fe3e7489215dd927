/*
 * Shows a centred popup with a title, a message and either one or two buttons, built from the
 * parts held in a ReminderBox. The short show methods fill in default labels and lead into
 * showFull for two buttons or showSingleButton for one. Each of these removes the old children,
 * sets the texts, stores the callback, sizes the dialog to its text and stacks the parts from top
 * to bottom before calling showCentered. A button press hides the dialog and reports which button
 * was pressed to the single stored callback, which every show call replaces. Depending on the
 * flags given at construction, taps can also close it without a callback, through dispatchEvent or
 * onPress.
 */
package com.a.ui;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.Widget;

public class MessageDialog extends SceneView {
   /**
    * Set once when the class loads to a third of the screen width, so the screen size must already
    * be known then. showFull and showSingleButton use it as the dialog's minimum width.
    */
   private static final int maxWidth;
   private IntListener callback;
   private final byte buttonStyle;
   /**
    * When set, dispatchEvent hides the dialog on any tap that AnimMath.isTapInside accepts, before
    * any child sees the event.
    */
   private final boolean dismissOnTouch;
   /**
    * When set, onPress hides the dialog without a callback on a tap accepted by isTapInside with
    * 30 as its extra argument, and drawSelf adds an extra icon in the top-right corner.
    */
   private final boolean dismissOnOutside;
   private final ReminderBox views;

   public MessageDialog() {
      this((byte)2);
   }

   public MessageDialog(byte mode) {
      this(mode, false, false);
   }

   public MessageDialog(byte mode, boolean closeOnTap, boolean closeAnyWhere) {
      this.buttonStyle = mode;
      this.dismissOnTouch = closeOnTap;
      this.dismissOnOutside = closeAnyWhere;
      this.enabled2 = true;
      this.views = new ReminderBox();
   }

   public MessageDialog(boolean closeOnTap) {
      this((byte)2, closeOnTap, false);
   }

   @Override
   public void onPress(Widget target, TouchEvent evt) {
      // the callback gets 0 for the single button, -1 for the left and 1 for the right one
      if (this.dismissOnOutside && AnimMath.isTapInside(evt, this, 30)) {
         this.setShown(false);
      } else if (target == this.views.slotHintC) {
         this.setShown(false);
         if (this.callback != null) {
            this.callback.onValue(0);
         }
      } else if (target == this.views.slotHintA) {
         this.setShown(false);
         if (this.callback != null) {
            this.callback.onValue(-1);
         }
      } else if (target == this.views.slotHintB) {
         this.setShown(false);
         if (this.callback != null) {
            this.callback.onValue(1);
         }
      } else if (target == this.views.dontRemindCheck) {
      }

   }

   @Override
   protected void drawSelf(Graphics g, int modx, int mody, int param) {
      // The background sprite is stretched to the dialog's full size. The divider below is clipped
      // 10 px in from each side and placed 5 px under the title's content.
      Sprite statusBmp = ResourceStore.loadSlot(2888);
      statusBmp.drawFrameAt(g, modx, mody, this.width, this.height);
      if (this.dismissOnOutside) {
         statusBmp = ResourceStore.loadSlot(3467);
         statusBmp.drawAligned(g, modx + this.width - statusBmp.getSourceWidth() - 5, mody + 5, 0);
      }

      statusBmp = ResourceStore.loadSlot(2161);
      g.clipRect(modx + 10, mody, this.width - 20, this.height);
      statusBmp.drawAligned(g, (this.width - statusBmp.getSourceWidth()) / 2 + modx, this.views.leftIcon.getY() + mody + this.views.leftIcon.getContentHeight() + 5, 0);
      g.restoreClip();
   }

   @Override
   public boolean dispatchEvent(TouchEvent evt) {
      boolean changed = false;
      // A tap that qualifies here only hides the dialog and is reported as handled, and the
      // children never get the event.
      if (this.dismissOnTouch && AnimMath.isTapInside(evt, this)) {
         this.setShown(false);
         changed = true;
      } else {
         changed = super.dispatchEvent(evt);
      }

      return changed;
   }

   public boolean showConfirm(String msg, IntListener aCallback) {
      return this.showCancelable(false, msg, aCallback);
   }

   public boolean showAlert(String msg, String btnText) {
      return this.showMessage(msg, btnText, null);
   }

   public boolean showMessage(String msg, String btnText, IntListener aCallback) {
      return this.showSingleButton(false, msg, btnText, "确定", aCallback);
   }

   public boolean showTwoButtons(String msg, String canceltext, String oktext, IntListener aCallback) {
      return this.showWarning(false, msg, canceltext, oktext, aCallback);
   }

   public boolean showCancelable(boolean withReminder, String msg, IntListener aCallback) {
      return this.showWarning(withReminder, msg, "确定", "取消", aCallback);
   }

   public boolean showWarning(boolean withReminder, String msg, String caption, String btnText, IntListener aCallback) {
      return this.showFull(withReminder, "温馨提示", msg, caption, btnText, aCallback);
   }

   public boolean showFull(boolean withReminder, String title, String msg, String caption, String btnText, IntListener aCallback) {
      boolean changed = false;
      // With a reminder, nothing is shown and false is returned once the shared checkbox is
      // selected. Its state lives in the ReminderBox, so it carries over between calls on the same
      // dialog.
      if (!withReminder || !this.isExtraShown()) {
         this.removeAllChildren();
         if (withReminder) {
            this.addChild(this.views.dontRemindCheck);
         }

         this.views.leftIcon.addTextWidth(title, GameEngine.getScreenWidth() / 2);
         this.views.rightIcon.addTextWidth(msg, GameEngine.getScreenWidth() / 2);
         this.views.slotHintA.setText(caption);
         this.views.slotHintB.setText(btnText);
         this.callback = aCallback;
         this.addChild(this.views.leftIcon);
         this.addChild(this.views.rightIcon);
         this.addChild(this.views.slotHintA);
         this.addChild(this.views.slotHintB);
         int idealWidth = this.views.rightIcon.getContentWidth() + 60;
         int idealHeight = this.views.leftIcon.getContentHeight() + this.views.rightIcon.getContentHeight();
         // Height adds 65 px of padding plus one button row. With a reminder it adds 80 px, then
         // the checkbox height and 10 more. A title of 30, a message of 60 and buttons of 40 give
         // 195 without a reminder.
         idealHeight += withReminder ? 80 + this.views.slotHintA.getHeight() : 65 + this.views.slotHintA.getHeight();
         if (withReminder) {
            idealHeight += this.views.dontRemindCheck.getHeight() + 10;
         }

         // Width is the message width plus 60, but it is never less than maxWidth.
         this.setSize(idealWidth <= maxWidth ? maxWidth : idealWidth, idealHeight);
         this.views.leftIcon.setPosition((this.width - this.views.leftIcon.getContentWidth()) / 2, 10);
         // Rows stack with 20 px gaps: the title at 10, the message 20 below the title, the
         // buttons 20 below the message. With the example heights these are 10, 60 and 140.
         int textY = 10 + this.views.leftIcon.getContentHeight() + 20;
         this.views.rightIcon.setPosition((this.width - this.views.rightIcon.getContentWidth()) / 2, textY);
         int buttonY = textY + this.views.rightIcon.getContentHeight() + 20;
         int mid = this.width / 2;
         // Each button is centred in its own half. For a 400 px dialog with 100 px buttons, mid is
         // 200, so the left button sits at 50 and the right one at 250.
         this.views.slotHintA.setPosition((mid - this.views.slotHintA.getWidth()) / 2, buttonY);
         this.views.slotHintB.setPosition(mid + (mid - this.views.slotHintB.getWidth()) / 2, buttonY);
         if (withReminder) {
            // The checkbox goes 20 px below the button row, centred across the full width.
            buttonY += this.views.slotHintA.getHeight() + 20;
            this.views.dontRemindCheck.setPosition((this.width - this.views.dontRemindCheck.getWidth()) / 2, buttonY);
         }

         this.showCentered();
         changed = true;
      }

      return changed;
   }

   /**
    * Uses the same sizing, spacing and reminder handling as showFull, with one button centred
    * across the full width.
    */
   public boolean showSingleButton(boolean withReminder, String title, String msg, String btnText, IntListener aCallback) {
      boolean changed = false;
      if (!withReminder || !this.isExtraShown()) {
         this.removeAllChildren();
         if (withReminder) {
            this.addChild(this.views.dontRemindCheck);
         }

         this.views.leftIcon.addTextWidth(title, GameEngine.getScreenWidth() / 2);
         this.views.rightIcon.addTextWidth(msg, GameEngine.getScreenWidth() / 2);
         this.views.slotHintC.setText(btnText);
         this.callback = aCallback;
         this.addChild(this.views.leftIcon);
         this.addChild(this.views.rightIcon);
         this.addChild(this.views.slotHintC);
         int idealWidth = this.views.rightIcon.getContentWidth() + 60;
         int idealHeight = this.views.leftIcon.getContentHeight() + this.views.rightIcon.getContentHeight();
         idealHeight += withReminder ? 80 + this.views.slotHintC.getHeight() : 65 + this.views.slotHintC.getHeight();
         if (withReminder) {
            idealHeight += this.views.dontRemindCheck.getHeight() + 10;
         }

         this.setSize(idealWidth <= maxWidth ? maxWidth : idealWidth, idealHeight);
         this.views.leftIcon.setPosition((this.width - this.views.leftIcon.getContentWidth()) / 2, 10);
         int textY = 10 + this.views.leftIcon.getContentHeight() + 20;
         this.views.rightIcon.setPosition((this.width - this.views.rightIcon.getContentWidth()) / 2, textY);
         int buttonY = textY + this.views.rightIcon.getContentHeight() + 20;
         this.views.slotHintC.setPosition((this.width - this.views.slotHintC.getWidth()) / 2, buttonY);
         if (withReminder) {
            buttonY += this.views.slotHintC.getHeight() + 20;
            this.views.dontRemindCheck.setPosition((this.width - this.views.dontRemindCheck.getWidth()) / 2, buttonY);
         }

         this.showCentered();
         changed = true;
      }

      return changed;
   }

   @Override
   public void hide() {
   }

   /**
    * The show methods use this to skip any dialog that carries a reminder once the checkbox has
    * been ticked.
    */
   public boolean isExtraShown() {
      return this.views.dontRemindCheck.isSelected();
   }

   static {
      maxWidth = GameEngine.getScreenWidth() / 3;
   }

}
