/*
 * Sends a soul use request for the selected soul from the recruit button: mode 1 for the "招入队伍"
 * label and mode 0 for "唤醒". The crew selection listener sets one of these labels for each locked
 * state. Nothing is sent while the crew list is empty.
 */
package com.a.soul;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class RecruitClickListener extends PointerAdapter {
   final PartyPanel teamPanel;
   final SoulPanel main;

   RecruitClickListener(PartyPanel teamPanel, SoulPanel main) {
      super();
      this.teamPanel = teamPanel;
      this.main = main;
   }

   @Override
   public void onPress(Widget widget, TouchEvent event) {
      if (!this.teamPanel.owner.crewList.isEmpty()) {
         if (this.teamPanel.recruitButton.getText().equals("招入队伍")) {
            this.teamPanel.owner.sendSoulUse(SoulPanel.selectedId, (byte) 1);
         }

         if (this.teamPanel.recruitButton.getText().equals("唤醒")) {
            this.teamPanel.owner.sendSoulUse(SoulPanel.selectedId, (byte) 0);
         }
      }

   }
}
