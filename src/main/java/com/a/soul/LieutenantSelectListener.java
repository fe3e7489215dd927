/*
 * Reacts to a choice in the crew list by showing the chosen soul's title and name and storing its
 * id and locked flag in SoulPanel statics. It also relabels the dismiss and recruit buttons. The
 * dismiss and recruit click listeners later read those labels and that id to pick their requests.
 */
package com.a.soul;

import com.cyvolia.color.Colors;
import com.cyvolia.part.AnimatedWidget;
import com.cyvolia.part.ChoiceGroup;
import com.cyvolia.part.ChoiceListener;
import com.cyvolia.part.ShellWidget;

class LieutenantSelectListener implements ChoiceListener {
   final PartyPanel teamPanel;

   LieutenantSelectListener(PartyPanel teamPanel) {
      super();
      this.teamPanel = teamPanel;
   }

   @Override
   public void onSelect(ChoiceGroup group) {
      int selected = group.getSelected();
      SoulData soul = null;
      System.err.println("lieState " + (int) this.teamPanel.owner.filterType);
      // Filter types 0 to 3 read from the filtered list; any other value reads the full crew list.
      // The group index runs one ahead of the list, so choice 3 maps to list entry 2.
      switch (this.teamPanel.owner.filterType) {
      case 0:
      case 1:
      case 2:
      case 3:
         if (!this.teamPanel.owner.filteredCrew.isEmpty()) {
            soul = this.teamPanel.owner.filteredCrew.get(selected - 1);
         }
         break;
      default:
         soul = this.teamPanel.owner.crewList.get(selected - 1);
      }

      if (soul != null) {
         this.teamPanel.infoLabel.setMarkupText(soul.title);
         // Centers the label in a 193-pixel column that starts at x 265; a 93-pixel label lands at
         // (193 - 93) / 2 + 265 = 315.
         this.teamPanel.infoLabel.setPosition((193 - this.teamPanel.infoLabel.getWidth()) / 2 + 265, 72);
         SoulPanel.selectedId = soul.ordinal;
         this.teamPanel.emptyHint.addTextWidth(soul.name, 165);
         this.teamPanel.footerBar.layoutWithoutSpacing(1, 1);
         this.teamPanel.footerBar.setSize(174, 120);
         System.err.println("lie.lieutenantInfo:-------" + soul.name);
         System.err.println("lie.lieutenantId:-------" + soul.ordinal + "     lie.lieutenantState: ----------- " + soul.locked);
         SoulPanel.isBound = soul.locked;
         // Locked souls get "解雇" and "招入队伍", others "驱散" and "唤醒"; the click listeners compare
         // these exact strings.
         if (soul.locked) {
            this.teamPanel.dismissButton.setTextBounds("解雇", 0, Colors.WHITE, 0);
            this.teamPanel.recruitButton.setTextBounds("招入队伍", 0, Colors.WHITE, 0);
         } else {
            this.teamPanel.dismissButton.setTextBounds("驱散", 0, Colors.WHITE, 0);
            this.teamPanel.recruitButton.setTextBounds("唤醒", 0, Colors.WHITE, 0);
         }
      }

      if (selected >= 1) {
         ShellWidget row = (ShellWidget)group.getSelectedChild();
         this.teamPanel.frameIcon = (AnimatedWidget)row.getChild(0);
      }

   }
}
