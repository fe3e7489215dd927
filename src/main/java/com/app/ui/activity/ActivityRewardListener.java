/*
 * Routes a press on a reward cell to its handler. It first stores the pressed cell as the panel's
 * activeCell so the claim reply can find it.
 */
package com.app.ui.activity;

import com.a.net.GameController;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.Widget;

class ActivityRewardListener extends com.cyvolia.scene.event.PointerAdapter {
	final ActivityRewardCell owner;

	ActivityRewardListener(final ActivityRewardCell owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onPress(final Widget sender, final TouchEvent event) {
		GameController.questScreen.detailPanel.activityPanel.activeCell = (ActivityRewardCell) sender;
		owner.handlePress(GameController.questScreen.detailPanel.activityPanel.activeCell);
	}
}
