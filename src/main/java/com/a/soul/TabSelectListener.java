/*
 * Reacts to page changes on the absorb pager, whose selection is numbered from 1. It takes the
 * matching SoulData as the selected soul and sets the batch button label from its batchable flag.
 * It then clears every bag card's hover mark and records the page's slot for animation.
 */
package com.a.soul;

import com.cyvolia.color.Colors;
import com.cyvolia.part.AnimatedWidget;
import com.cyvolia.part.ChoiceGroup;
import com.cyvolia.part.ChoiceListener;
import com.cyvolia.part.ShellWidget;

class TabSelectListener implements ChoiceListener {
	final SoulAbsorbPanel panel;
	final SoulPanel owner;

	TabSelectListener(SoulAbsorbPanel panel, SoulPanel owner) {
		this.panel = panel;
		this.owner = owner;
	}

	@Override
	public void onSelect(ChoiceGroup cm ) {
		int index = cm.getSelected();
		if (!panel.owner.crewList.isEmpty()) {
			// Page 1 maps to crewList index 0, so crewList must hold an entry for each absorb
			// page.
			SoulData sd = panel.owner.crewList.get(index - 1);
			panel.selectedSoulId = sd.ordinal;
			if(sd.batchable){
				panel.batchButton.setTextBounds("潜能突破",0,Colors.WHITE,0);
				panel.batchMode = false;
			}else{
				panel.batchButton.setTextBounds( "批量选择",0,Colors.WHITE,0);
				panel.batchMode = false;
			}
		}
		for(int k = 0;k<panel.owner.bagItems.size();k++){
			if(panel.owner.bagItems.get(k).hovered){
				panel.owner.bagItems.get(k).hovered = false;
			}
				
		}
		if (index >= 1) {
			ShellWidget view = (ShellWidget)cm.getSelectedChild();
			// Child 0 is the AnimatedWidget slot, because showAbsorbList adds it before the card.
			panel.selectedSlot = (AnimatedWidget) view.getChild(0);
		}
	}
}
