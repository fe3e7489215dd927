/*
 * The batch button's own text serves as its state. A first press switches it into selection mode,
 * a second press sends the hovered bag cards, and the breakthrough label requests detail instead.
 */
package com.a.soul;

import com.app.FloatingToast;
import com.cyvolia.color.Colors;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

import java.util.ArrayList;
import java.util.List;

class BatchClickListener extends PointerAdapter {
	final SoulAbsorbPanel panel;
	final SoulPanel owner;
	BatchClickListener(SoulAbsorbPanel panel1, SoulPanel owner1) {
		panel = panel1;
		owner = owner1;
	}
	@Override
	public void onPress(Widget w, TouchEvent e) {
		if (panel.batchButton.getText().equals("批量选择")) {
			// Selection mode is refused while the bag is empty, so the label and batchMode stay
			// unchanged.
			if(!panel.owner.bagItems.isEmpty()){
				panel.batchButton.setTextBounds("批量吸魂",0,Colors.WHITE,0);
				panel.batchMode = true;
			}
		
		}else if(panel.batchButton.getText().equals("批量吸魂")){
			List nl = new ArrayList();
			for(int k = 0;k<panel.owner.bagItems.size();k++){
				if(panel.owner.bagItems.get(k).hovered){
					
					nl.add(panel.owner.bagItems.get(k));
					}
					
			}
			
			if(nl.isEmpty()){
				FloatingToast.show("请选择魂卡");
			}else{
			panel.owner.sendGeneralItems(panel.selectedSoulId, false, nl );
			}
			// nl is cleared as soon as the send returns, so sendGeneralItems must finish reading
			// it before returning.
			nl.clear();
		}else if(panel.batchButton.getText().equals("潜能突破")){
			panel.owner.requestGeneralDetail(panel.selectedSoulId);
		}
	}
}
