/*
 * Lays cell views out in pages of five columns by four rows inside a directional scroll panel,
 * with an ImageStack bound to that panel beside it. populate rebuilds the pages from the given
 * list on each call. drawSelf adds sprite 2977, centered at y 8 and at y 340.
 */
package com.a.soul;

import com.a.ui.ImageStack;
import com.a.ui.LabelButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.DirectionalScrollPanel;
import com.cyvolia.part.FadingElement;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;
import java.util.List;

class PagedListPanel extends Widget {
   final SoulPanel main;
   LabelButton pageButton = null;
   int columns = 5;
   int rows = 4;
   int perPage;
   DirectionalScrollPanel pager;
   ImageStack pagerFrame;

   public PagedListPanel(SoulPanel main) {
      super();
      // Twenty cells per page with the default columns and rows.
      this.perPage = this.columns * this.rows;
      this.pager = null;
      this.main = main;
      this.setSize(548, 350);
      this.setPosition(225, 106);
      this.pagerFrame = new ImageStack();
      this.pagerFrame.setOrientation((byte)2);
      this.addChild(this.pagerFrame);
      this.pager = new DirectionalScrollPanel((byte)2);
      this.pager.setSize(430, 323);
      this.pager.setPosition(46, 17);
      this.addChild(this.pager);
   }

   @Override
   protected void drawSelf(Graphics graphics, int x, int y, int anchor) {
      Sprite sprite = ResourceStore.loadSlot(2977);
      sprite.drawAligned(graphics, (this.width - sprite.getSourceWidth()) / 2 + x, y + 8, anchor);
      sprite.drawAligned(graphics, (this.width - sprite.getSourceWidth()) / 2 + x, y + 340, anchor);
   }

   @Override
   protected void onStateChange(int state) {
   }

   public void populate(List<CellView> cells) {
      this.pager.removeAllChildren();
      // The frame is removed here and added back only when the list has cells, so an empty list
      // leaves an empty pager with no frame.
      this.removeChild(this.pagerFrame);
      if (!cells.isEmpty()) {
         // Rounds up: 45 cells give (45 - 1) / 20 + 1 = 3 pages.
         int pageCount = (cells.size() - 1) / this.perPage + 1;
         int pageIndex = 0;

         while(pageIndex < pageCount) {
            int cellIndex = 0;

            // This inner loop uses up every cell and advances pageIndex once per page, so the
            // outer loop ends after one pass; 45 cells make pages of 20, 20 and 5.
            while(cellIndex < cells.size()) {
               ShellWidget page = new FadingElement();
               page.setSize(this.columns * 86, this.rows * 80);

               for(int slot = 0; slot < this.perPage && cellIndex < cells.size(); ++slot) {
                  CellView cell = cells.get(cellIndex);
                  // Slot 7 falls in column 2, row 1: x = 2 * (width + 6), y = height - 2.
                  cell.setPosition(slot % this.columns * (cell.getWidth() + 6), slot / this.columns * cell.getHeight() - 2);
                  page.addChild(cell);
                  ++cellIndex;
               }

               this.pager.addChild(page);
               ++pageIndex;
            }
         }

         System.err.println("   ___getNowPage " + this.pager.getSelected());
         if (this.pager.getSelected() > 0) {
            this.pager.setSelected(1);
         }

         this.pager.setPaged(true);
         this.pagerFrame.bindWithMax(this.pager, 10);
         // Centers the frame vertically using the page count times the frame height.
         this.pagerFrame.setPosition(509, (this.height - this.pagerFrame.getHeight() * pageCount) / 2);
         this.addChild(this.pagerFrame);
      }
   }
}
