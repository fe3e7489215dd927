/*
 * Listens to a level-activation confirm dialog. On confirmation it sends a trade request for the
 * panel's selected hero; close and cancel do nothing.
 */
package com.a.ui2;

import com.a.net.handler.ShopController;
import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;

class LevelActivateCallback
	implements ConfirmListener
{
	final PotentialPanel panel;
	final int levelIndex, count;

	LevelActivateCallback(PotentialPanel panel, int levelIndex, int count)
	{
		this.panel = panel;
		this.levelIndex = levelIndex;
		this.count = count;
	}

	@Override
	public void onConfirm(ConfirmDialog dialog)
	{
		ShopController shopManager = ShopController.getInstance();
		// The hero is read from the panel when the user confirms, not when the callback is built.
		// The level index becomes a factor here, so index 3 sends factor 4 with the chosen count.
		shopManager.sendTrade(this.panel.selectedHero.owner.isMain(), this.panel.selectedHero.owner.lastSeen, PotentialPanel.levelFactors[this.levelIndex], this.count);
	}

	@Override
	public void onClose(ConfirmDialog dialog)
	{
	}

	@Override
	public void onCancel(ConfirmDialog confirmDialog)
	{
	}
}
