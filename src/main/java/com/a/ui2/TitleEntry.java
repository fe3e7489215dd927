/*
 * One row in the title list: a thumbnail loaded from `itemId`, the colour-wrapped name below it,
 * and a use button at the top right. `TitlePage.onPress` finds the use button by its identity and
 * its `TitleEntry` parent. Both `releaseResources` and `TitlePage.hide` unload the thumbnail's
 * resource slot.
 */
package com.a.ui2;

import com.a.ui.AnimMath;
import com.a.ui.LabelButton;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.ui.cache.ResourceStore;

class TitleEntry extends ShellWidget {

   final TitlePage owner;
   ImageElement thumb = new ImageElement();
   RichText nameLabel = new RichText();
   LabelButton useButton = new LabelButton();
   boolean selected14;
   final int typeId;
   final int itemId;
   final String displayName;


   public TitleEntry(TitlePage page, boolean selected, int typeId, int itemId, String name) {
      this.owner = page;
      this.selected14 = selected;
      this.typeId = typeId;
      this.itemId = itemId;
      // The stored `displayName` is the coloured markup, not the raw name passed in.
      this.displayName = HtmlBuilder.colorFont(name, 16769044);
      this.thumb.setImageId(itemId);
      this.addChild(this.thumb);
      this.nameLabel.addTextWidth(this.displayName, 270);
      this.addChild(this.nameLabel);
      this.useButton.setText("使用");
      // The row is fixed at 270 wide, matching the list width `TitlePage` sets. The name label
      // sits 5 pixels below the thumbnail.
      this.setSize(270, this.getHeight());
      this.thumb.setPosition((this.width - this.thumb.getWidth()) * 0 / 2, 0);
      this.nameLabel.setPosition(0, this.thumb.getY() + this.thumb.getHeight() + 5);
      this.useButton.setPosition(this.getWidth() - this.useButton.getWidth(), 7);
      this.addChild(this.useButton);
      AnimMath.trackOnce(this);
   }

   @Override
   protected void drawSelf(Graphics g, int x, int y, int alpha) {
      super.drawSelf(g, x, y, alpha);
      Sprite sp = ResourceStore.loadSlot(2161);
      // Draws the decoration centred horizontally, 10 pixels above the row.
      sp.drawAligned(g, x + (this.width - sp.getSourceWidth()) / 2, y - 10, 0);
   }

   @Override
   public void releaseResources() {
      super.releaseResources();
      ResourceStore.unloadSlot(this.itemId);
   }

}
