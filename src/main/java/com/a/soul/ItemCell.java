/*
 * Builds one fixed 255 by 40 row that shows an item name and its count, with two image buttons at
 * x 170 and 212. Each button gets a listener from a field, and each listener receives this cell.
 * The count field holds the value shown, so refreshCount must be called after it changes.
 */
package com.a.soul;

import com.a.ui.LabelButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.scene.event.PointerListener;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.TextPart;
import java.util.ArrayList;
import java.util.List;

class ItemCell extends ShellWidget {
   String text;
   private final TextPart nameLabel = new TextPart();
   TextPart countLabel = new TextPart();
   private LabelButton leftButton = null;
   private LabelButton rightButton = null;
   List<CellEntry> cells = new ArrayList<>();
   int index = 0;
   /**
    * Field initializers run before the constructor body, so both listeners exist when the buttons
    * are built below.
    */
   private PointerListener leftListener = new DecreaseListener(this);
   private PointerListener rightListener = new BuyClickListener(this);
   byte kind;
   int count;

   public ItemCell(String name, int count, byte kind) {
      super();
      this.kind = kind;
      this.count = count;
      this.nameLabel.setText(name);
      this.nameLabel.setPosition(5, 5);
      this.countLabel.setText("" + count);
      this.countLabel.textColor = 16755247;
      // Count sits just to the right of the name
      this.countLabel.setPosition(this.nameLabel.getX() + this.nameLabel.getWidth() + 3, this.nameLabel.getY());
      this.addChild(this.nameLabel);
      this.addChild(this.countLabel);
      if (this.leftButton == null) {
         this.leftButton = new LabelButton();
         this.leftButton.setImageIds(3015, 3015);
         this.leftButton.setPosition(170, 0);
         // Clearing first leaves this cell's listener as the only one added to the button.
         this.leftButton.clearInputListeners();
         this.leftButton.addInputListener(this.leftListener);
         this.addChild(this.leftButton);
      }

      if (this.rightButton == null) {
         this.rightButton = new LabelButton();
         this.rightButton.setImageIds(3797, 3797);
         this.rightButton.setPosition(212, 0);
         this.rightButton.clearInputListeners();
         this.rightButton.addInputListener(this.rightListener);
         this.addChild(this.rightButton);
      }

      this.setSize(255, 40);
   }

   /**
    * Draws nothing itself; what shows comes from the children added in the constructor.
    */
   @Override
   public void drawSelf(Graphics graphics, int x, int y, int anchor) {
   }

   void setText(String text) {
      this.text = text;
   }

   void refreshCount() {
      // Rereads count, so callers update the field first and then call this.
      this.countLabel.setText("" + ItemCell.this.count);
   }
}
