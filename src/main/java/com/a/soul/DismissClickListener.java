/*
 * Handles a press on the party panel's dismiss button by opening a confirmation for the selected
 * soul. The button label decides which confirmation opens. LieutenantSelectListener sets that
 * label from the soul's locked flag, and each confirmation listener sends its own request.
 */
package com.a.soul;

import com.game.session.MessageBox;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class DismissClickListener extends PointerAdapter {
   final PartyPanel teamPanel;
   final SoulPanel main;

   DismissClickListener(PartyPanel teamPanel, SoulPanel main) {
      super();
      this.teamPanel = teamPanel;
      this.main = main;
   }

   @Override
   public void onPress(Widget widget, TouchEvent event) {
      // Nothing happens while the crew list is empty, since no soul can be selected then.
      if (!this.teamPanel.owner.crewList.isEmpty()) {
         MessageBox messageBox;
         if (this.teamPanel.dismissButton.getText().equals("解雇")) {
            messageBox = new MessageBox();
            messageBox.setTitle("确定解雇");
            messageBox.showWithTwoButtons("你确定要解雇该武将吗", "确定", "取消", new DismissConfirmListener(this));
         }

         if (this.teamPanel.dismissButton.getText().equals("驱散")) {
            messageBox = new MessageBox();
            messageBox.setTitle("确定驱散");
            messageBox.showWithTwoButtons("你确定要驱散该武将吗", "确定", "取消", new ExpelConfirmListener(this));
         }
      }

   }
}
