/*
 * Shows a message box with an optional row of option buttons. Its size comes from the message, and
 * it is centered on screen when autoLayout is set. setMessage resets the dialog by clearing every
 * child, the callback and the option count, so showConfirm and showMessage start from it, then add
 * buttons and size the frame. Option buttons are pooled by index and reused across calls.
 */
package com.a.soul;

import com.a.quiz.BaseDialog;
import com.a.ui.AnimMath;
import com.a.ui.LabelButton;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.RichText;
import com.cyvolia.part.Widget;

import java.util.ArrayList;

public class OptionDialog extends BaseDialog {
   /**
    * Shared layout constants set in the static block: padding is the side margin and the gap
    * between buttons, spacing the vertical gap.
    */
   private static int padding;
   private static int spacing;
   private static int fontId;
   private static int maxWidth;
   private RichText messageLabel;
   private RichText titleLabel;
   private String titleText;
   private ArrayList<LabelButton> optionButtons;
   protected OptionCallback callback;
   private PointerAdapter buttonListener;
   public boolean autoLayout;
   public int lastOption;
   public boolean modal;
   int optionCount;
   private int backgroundId;

   public OptionDialog() {
      super();
      this.messageLabel = null;
      this.titleLabel = null;
      this.titleText = "温馨提示";
      this.optionButtons = new ArrayList<>(3);
      this.callback = null;
      this.buttonListener = null;
      this.autoLayout = true;
      this.lastOption = 0;
      this.modal = false;
      this.optionCount = 0;
      this.setIndex(1);
      this.backgroundId = 1852;
      this.messageLabel = new RichText();
      this.messageLabel.setId(100);
      this.enabled = false;
      this.buttonListener = new OptionDialogListener(this);
      this.titleLabel = new RichText();
      // Width left for text: screen width less 300 and both paddings, so 800 - 300 - 70 = 430.
      maxWidth = GameEngine.getScreenWidth() - 300 - padding * 2;
   }

   @Override
   public void onPress(Widget widget, TouchEvent event) {
      // Hides the dialog when either AnimMath.isTapOn check passes for this press.
      if (AnimMath.isTapOn(event, this, 38)) {
         this.setShown(false);
      }

      if (AnimMath.isTapOn(event, this)) {
         this.setShown(false);
      }

   }

   @Override
   protected void drawSelf(Graphics graphics, int x, int y, int anchor) {
      ResourceStore.loadSlot(this.backgroundId).drawFrameAt(graphics, x, y, this.width, this.height);
      Sprite sprite = ResourceStore.loadSlot(3467);
      sprite.drawAligned(graphics, this.width + x - sprite.getSourceWidth() - 8, y + 8, anchor);
      sprite = ResourceStore.loadSlot(3066);
      if (sprite != null) {
         // Sprite 3066 is centered horizontally at spacing + font height + spacing / 2 from the
         // top, so 20 + 24 + 10 = 54 with a 24-pixel font.
         sprite.drawAligned(graphics, (this.getWidth() - sprite.getSourceWidth()) / 2 + x, OptionDialog.spacing + y + TextMetrics.getDefault().getHeight() + OptionDialog.spacing / 2, 0);
      }

   }

   /**
    * Call after showConfirm or showMessage. setMessage removes all children, which would drop this
    * label, and centering uses the width set by layout.
    */
   public void setTitle(String title) {
      this.titleText = HtmlBuilder.font(title);
      if (title != null) {
         this.titleLabel.addPlainText(this.titleText);
         this.titleLabel.setPosition((this.width - this.titleLabel.getContentWidth()) / 2, OptionDialog.spacing);
         this.addChild(this.titleLabel);
      }

   }

   void addOption(String text, int index) {
      // Reuses the pooled button for this index or creates it; optionCount grows with each call
      // until setMessage resets it.
      LabelButton button = this.optionAt(index);
      this.addChild(button);
      ++this.optionCount;
      button.setText(text);
   }

   public void showConfirm(String message, String firstOption, String secondOption, OptionCallback callback) {
      this.setMessage(message);
      this.addOption(firstOption, 0);
      this.addOption(secondOption, 1);
      this.layoutOptions();
      // The callback is assigned last because setMessage clears it.
      this.callback = callback;
   }

   void setMessage(String message) {
      this.callback = null;
      this.removeAllChildren();
      if (message != null) {
         this.messageLabel.setId(100);
         this.messageLabel.setMarkup(TextMetrics.forSize(OptionDialog.fontId), message, 256);
         this.messageLabel.setPosition(OptionDialog.padding, OptionDialog.spacing + TextMetrics.getDefault().getHeight() + OptionDialog.spacing);
         this.addChild(this.messageLabel);
      }

      this.optionCount = 0;
   }

   public void showMessage(String message) {
      this.setMessage(message);
      this.layoutMessage();
   }

   /**
    * Used when no callback is set: every option is accepted and closes the dialog.
    */
   public boolean acceptOption(int option) {
      return true;
   }

   LabelButton optionAt(int index) {
      LabelButton button;
      // An index past the pool size creates a button with the shared listener and appends it, so
      // indexes must be requested in order 0, 1, 2 to line up.
      if (this.optionButtons.size() > index) {
         button = this.optionButtons.get(index);
      } else {
         button = new LabelButton();
         button.setImageIds(2593, 3268);
         button.addInputListener(this.buttonListener);
         this.optionButtons.add(button);
      }

      return button;
   }

   void layoutOptions() {
      int buttonHeight = this.optionAt(0).getHeight();
      // Two 100-wide buttons under a 200-wide message give a minimum of 270 and a row of 200 + 3 *
      // 35 = 305, so the width is 305, with buttons at x 35 and 170.
      int minWidth = Math.max(150, this.messageLabel.getContentWidth() + OptionDialog.padding * 2);
      int rowWidth = this.optionCount * this.optionAt(0).getWidth();
      rowWidth += (this.optionCount + 1) * OptionDialog.padding;
      this.width = Math.max(minWidth, rowWidth);
      // Height stacks the message, three spacings and the button row, then the title line of
      // spacing + font height + 5.
      this.height = this.messageLabel.getContentHeight() + OptionDialog.spacing * 3 + buttonHeight;
      this.height += OptionDialog.spacing + TextMetrics.getDefault().getHeight() + 5;
      this.setSize(this.width, this.height);
      int buttonX = (this.width - rowWidth) / 2 + OptionDialog.padding;

      for(int i = 0; i < this.optionCount; ++i) {
         LabelButton button = this.optionButtons.get(i);
         // Each button's bottom edge ends spacing - 5, which is 15 pixels, above the dialog
         // bottom.
         button.setPosition(buttonX, this.height - OptionDialog.spacing - buttonHeight + 5);
         buttonX += button.getWidth() + OptionDialog.padding;
      }

      this.messageLabel.setPosition((this.width - this.messageLabel.getWidth()) / 2, this.messageLabel.getY());
      if (this.autoLayout) {
         this.showCentered();
      }

   }

   void layoutMessage() {
      // Same sizing as layoutOptions without a button row: at least 150 wide, otherwise message
      // width plus both paddings.
      this.width = Math.max(150, this.messageLabel.getContentWidth() + OptionDialog.padding * 2);
      this.height = this.messageLabel.getContentHeight() + OptionDialog.spacing * 3;
      this.height += OptionDialog.spacing + TextMetrics.getDefault().getHeight() + 5;
      this.setSize(this.width, this.height);
      if (this.autoLayout) {
         this.showCentered();
      }

   }

   @Override
   public void hide() {
      // Only resets lastOption; the rest of this class hides the dialog through setShown(false).
      this.lastOption = 0;
   }

   static {
      padding = 35;
      spacing = 20;
      fontId = TextMetrics.getDefault().getTextSize();
      maxWidth = 0;
   }
}
