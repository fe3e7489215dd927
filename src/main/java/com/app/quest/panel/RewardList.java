/*
 * Holds QuestPanel's rows without drawing a background; chain rows are tracked in taskItems and
 * task rows in rewardItems.
 */
package com.app.quest.panel;

import com.cyvolia.host.Graphics;
import com.cyvolia.part.GridScrollPanel;

import java.util.ArrayList;
import java.util.List;

class RewardList extends GridScrollPanel {
	List<QuestItem> rewardItems = new ArrayList<QuestItem>(5);
	List<QuestItem> taskItems = new ArrayList<QuestItem>(5);
	final QuestPanel owner;
	
	RewardList(QuestPanel owner) {
		this.owner = owner;
	}
	
	@Override
	protected void drawSelf(Graphics g, int x, int y, int tick) {
	}
	
	/**
	 * Returns the live child list, so swaps reorder it in place.
	 */
	List getChildren() {
		return children;
	}
}
