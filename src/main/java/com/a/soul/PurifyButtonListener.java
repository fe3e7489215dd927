/*
 * Handles the purify button. Without a soul card in its slot it shows a toast. Otherwise it either
 * asks for confirmation or requests the soul list, depending on the main panel's purified flag.
 */
package com.a.soul;

import com.app.FloatingToast;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class PurifyButtonListener extends PointerAdapter {
   final SoulPanel main;
   final PurifyPanel purifyPanel;

   PurifyButtonListener(PurifyPanel purifyPanel, SoulPanel main) {
      super();
      this.purifyPanel = purifyPanel;
      this.main = main;
   }

   @Override
   public void onPress(Widget widget, TouchEvent event) {
      if (this.purifyPanel.soulCardSlot.getItemId() > 0) {
         if (this.purifyPanel.main.purified) {
            // The colored message gives the material count from the badge and the current material
            // title; confirming it goes to PurifyTipListener.
            PurifyPanel.showTip(this.purifyPanel, HtmlBuilder.namedColorFont("即将消耗", "26a7c6") + HtmlBuilder.namedColorFont(this.purifyPanel.materialSlot.getBadgeCount() + "", "ff0000") + HtmlBuilder.namedColorFont("个", "26a7c6") + HtmlBuilder.namedColorFont(SoulPanel.currentMaterial.title, "ff0000") + HtmlBuilder.namedColorFont("进行净化，是否继续？", "26a7c6"));
         } else {
            this.purifyPanel.main.requestSoulList();
         }
      } else {
         FloatingToast.show("请选择魂卡！");
      }

   }
}
