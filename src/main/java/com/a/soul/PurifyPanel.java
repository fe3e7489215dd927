/*
 * Builds the purification view: a soul card slot, required and result slots, and a material slot
 * with plus and minus buttons. It also holds a purify button and a scrolling text list. All slots
 * and both count buttons share one PurifyEventListener, while the purify button has its own
 * listener, whose confirmation tip goes to PurifyTipListener. drawSelf draws the hint, count and
 * point fields as they stand, so changes to them show on the next draw.
 */
package com.a.soul;

import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;
import com.a.ui.LabelButton;
import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.RichText;
import com.cyvolia.part.Widget;
import java.util.ArrayList;

class PurifyPanel extends Widget {
   final SoulPanel main;
   LabelButton increaseButton = null;
   LabelButton decreaseButton = null;
   LabelButton purifyButton = null;
   CellView soulCardSlot = null;
   CellView requiredSlot = null;
   CellView resultSlot = null;
   CellView materialSlot = null;
   RichText listContent = new RichText();
   /**
    * Drawn beside the count buttons; PurifyEventListener rewrites it with the success rate
    * whenever the count changes.
    */
   String hintText = "";
   int count = 0;
   /**
    * todayCount, remainingPoints and freePoints are drawn as they are in the lower right of the
    * panel.
    */
   String todayCount = "";
   /**
    * Reused for every confirmation raised through showTip.
    */
   ConfirmDialog tipDialog = new ConfirmDialog();
   int remainingPoints = 0;
   int freePoints = 0;
   private ConfirmListener tipListener = new PurifyTipListener(this);
   boolean pending = false;
   /**
    * Set by a field initializer, so it exists before the constructor attaches it to the buttons
    * and slots.
    */
   private PointerAdapter clickListener = new PurifyEventListener(this);
   GridScrollPanel scrollPanel;

   public PurifyPanel(SoulPanel main) {
      super();
      this.main = main;
      this.setSize(548, 350);
      this.setPosition(225, 106);
      if (this.increaseButton == null) {
         this.increaseButton = new LabelButton();
         // The plus button at x 225 and the minus button at x 82 sit on either side of the
         // material slot at x 128.
         this.increaseButton.setPosition(225, 174);
         this.increaseButton.setImageIds(3797, 3797);
         this.increaseButton.addInputListener(this.clickListener);
         this.addChild(this.increaseButton);
      }

      if (this.decreaseButton == null) {
         this.decreaseButton = new LabelButton();
         this.decreaseButton.setPosition(82, 174);
         this.decreaseButton.setImageIds(3015, 3015);
         this.decreaseButton.addInputListener(this.clickListener);
         this.addChild(this.decreaseButton);
      }

      this.purifyButton = new LabelButton();
      this.purifyButton.setFont(18);
      this.purifyButton.setTextBounds("灵魂净化", 0, Colors.WHITE, 0);
      this.purifyButton.setImageIds(5406, 2461);
      this.purifyButton.setPosition(88, 271);
      this.addChild(this.purifyButton);
      // This listener is separate, so the shared click listener never receives purify button
      // presses.
      this.purifyButton.addInputListener(new PurifyButtonListener(this, main));
      if (this.soulCardSlot == null) {
         this.soulCardSlot = new CellView();
         this.soulCardSlot.setPosition(18, 33);
         this.soulCardSlot.reset();
         this.soulCardSlot.setNameLabel(true, "选择魂卡");
         // The soul card slot starts highlighted and flashing; clearing its listeners leaves the
         // shared one as its only added listener.
         this.soulCardSlot.hovered = true;
         this.soulCardSlot.setFlashing(true);
         this.soulCardSlot.clearInputListeners();
         this.soulCardSlot.addInputListener(this.clickListener);
         this.addChild(this.soulCardSlot);
      }

      if (this.requiredSlot == null) {
         this.requiredSlot = new CellView();
         this.requiredSlot.setPosition(128, 33);
         this.requiredSlot.reset();
         // Required and result slots start hidden.
         this.requiredSlot.setVisible(false);
         this.requiredSlot.setCost(4430);
         this.requiredSlot.addInputListener(this.clickListener);
         this.addChild(this.requiredSlot);
      }

      if (this.resultSlot == null) {
         this.resultSlot = new CellView();
         this.resultSlot.setPosition(280, 33);
         this.resultSlot.reset();
         this.resultSlot.setVisible(false);
         this.resultSlot.setCost(4430);
         this.resultSlot.addInputListener(this.clickListener);
         this.addChild(this.resultSlot);
      }

      if (this.materialSlot == null) {
         this.materialSlot = new CellView();
         this.materialSlot.setPosition(128, 143);
         this.materialSlot.reset();
         this.materialSlot.setNameLabel(true, "净化材料");
         this.materialSlot.clearInputListeners();
         this.materialSlot.addInputListener(this.clickListener);
         this.addChild(this.materialSlot);
      }

      if (this.scrollPanel == null) {
         this.scrollPanel = new GridScrollPanel();
         this.scrollPanel.setSize(144, 170);
         this.scrollPanel.setLayoutMode(1);
         // Holds listContent at x 380, to the right of the slots.
         this.scrollPanel.layoutWithoutSpacing(1, 1);
         this.scrollPanel.setPosition(380, 70);
         this.scrollPanel.addChild(this.listContent);
         this.addChild(this.scrollPanel);
      }

   }

   // Lets the listeners of this package show the confirmation tip
   static void showTip(PurifyPanel panel, String message) {
      panel.showTip(message);
   }

   private void showTip(String message) {
      this.tipDialog.showConfirm("温馨提示", message, this.tipListener);
   }

   @Override
   protected void drawSelf(Graphics graphics, int x, int y, int anchor) {
      Sprite sprite = ResourceStore.loadSlot(1852);
      if (sprite != null) {
         sprite.drawRegion(graphics, x + 370, y + 32, sprite.getSourceWidth() - 50, sprite.getSourceHeight() - 8, 20, 20);
      }

      sprite = ResourceStore.loadSlot(2058);
      if (sprite != null) {
         sprite.drawAligned(graphics, x + 94, y + 57, anchor);
      }

      sprite = ResourceStore.loadSlot(4146);
      if (sprite != null) {
         sprite.drawAligned(graphics, x + 195, y + 40, anchor);
      }

      sprite = ResourceStore.loadSlot(3066);
      sprite.drawAligned(graphics, x + 94, y + 223, anchor);
      sprite.drawAligned(graphics, x + 94, y + 245, anchor);
      graphics.setDrawColor(11571807);
      graphics.setFont(TextMetrics.forSize(20));
      graphics.drawText("天平法则", x + 410, y + 47, 0);
      graphics.setFont(TextMetrics.getDefault());
      graphics.drawText("当前魂卡", x + 21, y + 112, 0);
      graphics.drawText("所需魂卡", x + 131, y + 112, 0);
      graphics.drawText("变后魂卡", x + 282, y + 112, 0);
      // Labels are drawn on the left; the values follow in a second color at x 490 on the same
      // rows.
      graphics.drawText("今日净化次数:", x + 370, y + 262, 0);
      graphics.drawText("剩余净化点数:", x + 370, y + 285, 0);
      graphics.drawText("免费净化点数:", x + 370, y + 309, 0);
      graphics.setDrawColor(1048320);
      graphics.drawText(this.todayCount, x + 490, y + 262, 0);
      graphics.drawText("" + this.remainingPoints, x + 490, y + 285, 0);
      graphics.drawText("" + this.freePoints, x + 490, y + 309, 0);
      graphics.drawText(this.hintText, x + 90, y + 222, 0);
   }

   @Override
   protected void onStateChange(int state) {
   }

   void showMaterials(ArrayList<ItemPanel> materials) {
      // The result dialog is created once and kept on the main panel, so its titles are set only
      // the first time.
      if (this.main.resultDialog == null) {
         this.main.resultDialog = new ItemDialog();
         this.main.resultDialog.setTitles("请选择净化所需材料", "（每次净化将会使用该材料，直至消耗殆尽）");
      }

      this.main.resultDialog.setShown(true);
      // An empty list still shows the dialog, with whatever items it already held.
      if (materials.isEmpty()) {
         System.out.println("list is Empty");
      } else {
         this.main.resultDialog.setItems(materials);
      }

   }
}
