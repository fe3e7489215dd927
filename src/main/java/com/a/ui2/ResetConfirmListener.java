/*
 * Handles the reset confirmation box. The first button (index 0) sends a collect request for the
 * panel's selected hero, and every button returns true.
 */
package com.a.ui2;

import com.a.net.handler.ShopController;
import com.game.session.DialogCallback;
import com.game.session.MessageBox;

class ResetConfirmListener
	implements DialogCallback
	{
	final PotentialPanel panel;

	ResetConfirmListener(PotentialPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public boolean onResult(MessageBox dialog, int button)
	{
		if (button == 0)
		{
			ShopController shopManager = ShopController.getInstance();
			shopManager.sendCollect(this.panel.selectedHero.owner.isMain(), this.panel.selectedHero.owner.lastSeen);
		}
		return true;
	}
}
