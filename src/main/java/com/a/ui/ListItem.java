/*
 * Shows a button made of a left icon followed by a text label, with an optional second icon drawn
 * over it while the item is selected or highlighted. Each icon comes from a resource slot, either
 * as the whole sprite (index below zero) or as one frame of it. Every change to the text or icons
 * recomputes the button's size through updateLayout.
 */
package com.a.ui;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.PartButton;
import com.cyvolia.part.TextPart;

public class ListItem extends PartButton {
   private int leftIconId;
   private int leftIconIndex;
   private int rightIconId;
   private int rightIconIndex;
   private TextPart label;

   public ListItem(String name, int slotId, int rightSlotId) {
      this(name, slotId, -1, rightSlotId, -1);
   }

   public ListItem(String name, int slotId, int index, int rightSlotId, int rightIndex) {
      // The label must exist before setText and setIcons run, since both call updateLayout, which
      // reads the label's size.
      this.label = this.createLabel();
      this.setText(name);
      this.setIcons(slotId, index, rightSlotId, rightIndex);
      this.setMode((byte)2);
      this.updateLayout();
   }

   /**
    * Width is the icon width plus a 5 px gap plus the label width, and height is the larger of the
    * two; a 32x40 frame with a 60x20 label gives 97x40. When the left slot loads nothing, the size
    * is left unchanged.
    */
   private void updateLayout() {
      Sprite icon = ResourceStore.loadSlot(this.leftIconId);
      if (icon != null) {
         if (this.leftIconIndex < 0) {
            this.setSize(icon.getSourceWidth() + 5 + this.label.getWidth(), Math.max(icon.getSourceHeight(), this.label.getHeight()));
         } else {
            this.setSize(icon.getFrameWidth(this.leftIconIndex) + 5 + this.label.getWidth(), Math.max(icon.getFrameHeight(this.leftIconIndex), this.label.getHeight()));
         }
      }

   }

   public void setIcons(int leftSlotId, int leftIndex, int rightSlotId, int rightIndex) {
      this.leftIconId = leftSlotId;
      this.leftIconIndex = leftIndex;
      this.rightIconId = rightSlotId;
      this.rightIconIndex = rightIndex;
      this.updateLayout();
   }

   @Override
   public void drawSelf(Graphics g, int x, int y, int baseMody) {
      Sprite icon = ResourceStore.loadSlot(this.leftIconId);
      if (icon != null) {
         if (this.leftIconIndex < 0) {
            icon.drawAligned(g, x, y, 0);
            // The label starts 5 px right of the icon and is centred on it vertically, so a 40 px
            // icon and a 20 px label put it at y + 10.
            this.label.drawSelf(g, x + icon.getSourceWidth() + 5, (icon.getSourceHeight() - this.label.getHeight()) / 2 + y, baseMody);
         } else {
            icon.drawFrame(g, x, y, this.leftIconIndex, 0);
            this.label.drawSelf(g, x + icon.getFrameWidth(this.leftIconIndex) + 5, (icon.getFrameHeight(this.leftIconIndex) - this.label.getHeight()) / 2 + y, baseMody);
         }
      }

      // the right icon is only drawn over a selected or highlighted item
      if (this.isSelected() || this.isHighlighted()) {
         Sprite selIcon = ResourceStore.loadSlot(this.rightIconId);
         if (selIcon != null) {
            if (this.rightIconIndex < 0) {
               // Drawn at the same origin as the left icon, so it overlays that icon rather than
               // sitting beside it.
               selIcon.drawAligned(g, x, y, 0);
            } else {
               selIcon.drawFrame(g, x, y, this.rightIconIndex, 0);
            }
         }
      }

   }

   public void setText(String text) {
      this.label.setText(text);
      this.updateLayout();
   }

   public TextPart getLabel() {
      return this.label;
   }

   /**
    * Called from the constructor, so an override runs before a subclass's own fields are
    * initialised.
    */
   public TextPart createLabel() {
      return new TextPart();
   }
}
