/*
 * Builds one row of the ranking list: an icon plus three text labels that RankScreen fills per row
 * through setData or setRewardData. setData shows only a name centred on the viewport X and
 * disables the score and reward labels. setRewardData lays out name, score and reward in columns
 * and re-enables those labels. A touch with action 1 left of the viewport X opens the player
 * action dialog, but only for rows whose rankId is not -1.
 */
package com.a.battle;

import com.a.net.GameController;
import com.a.ui.ItemFactory;
import com.a.ui.LabelButton;
import com.app.ui.item.ItemIconPanel;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.RichText;

class RankRow extends LabelButton {
	long rankId;
	String playerName;
	final RankScreen owner;
	ItemIconPanel rankIcon = null;
	RichText rankLabel = null;
	RichText scoreLabel = null;
	RichText rewardLabel = null;
	
	public RankRow(RankScreen owner, boolean even) {
		this.owner = owner;
		// Even rows pass an extra first image id, while odd rows pass -1 in that slot, giving
		// alternating row backgrounds.
		if (even) {
			setImageIds(2590, 3617);
		} else {
			setImageIds(-1, 3617);
		}
		rankIcon = new ItemIconPanel();
		rankIcon.setImageId(3932);
		rankIcon.setSize(rankIcon.getWidth() / 10, rankIcon.getHeight());
		addChild(rankIcon);
			
		rankLabel = new ItemFactory();
		
		scoreLabel = new ItemFactory();
		
		rewardLabel = new ItemFactory();
		
		addChild(rankLabel);
		addChild(scoreLabel);
		addChild(rewardLabel);
	}
	
	/**
	 * RankScreen calls this only when rankId is -1, so such rows never open the action dialog;
	 * playerName is not updated here and keeps any earlier value.
	 */
	public void setData(int index, long rankId, String playerName) {
		this.rankId = rankId;
		rankIcon.setCount(index);
		// Vertical centring uses (height - child height) / 2; for example, a row 60 high with a
		// 40-high icon gives y 10.
		rankIcon.setPosition(15, (height - rankIcon.getHeight()) / 2);
		rankLabel.setMarkupText(playerName);
		rankLabel.setPosition(GameEngine.getViewportX() - rankLabel.getWidth() / 2, (height - rankLabel.getContentHeight()) / 2);
		
		scoreLabel.setEnabled(false);
		rewardLabel.setEnabled(false);
	}
	/**
	 * Columns are centred on x 110, 230 and 520, the same x values RankScreen uses for its column
	 * headings.
	 */
	public void setRewardData(int index, long rankId, String playerName, String value, String reward) {
		this.rankId = rankId;
		this.playerName = playerName;
		rankIcon.setCount(index);
		rankIcon.setPosition(15, (height - rankIcon.getHeight()) / 2);
		rankLabel.setMarkupText(playerName);
		rankLabel.setPosition(110 - rankLabel.getWidth() / 2, (height - rankLabel.getContentHeight()) / 2);
		scoreLabel.setMarkupText(value);
		scoreLabel.setPosition(230 - scoreLabel.getWidth() / 2, (height - scoreLabel.getHeight()) / 2);
		rewardLabel.addTextWidth(reward, 400);
		rewardLabel.setPosition(520 - rewardLabel.getWidth() / 2, (height - rewardLabel.getHeight()) / 2);
		// These labels are re-enabled because a reused row may have been through setData, which
		// disabled them.
		scoreLabel.setEnabled(true);
		rewardLabel.setEnabled(true);
	}
	
	@Override
	public boolean dispatchEvent(TouchEvent event) {
		// The superclass handles the event first, and its result is returned unchanged; the dialog
		// check only adds behaviour.
		boolean result = super.dispatchEvent(event);
		if (event.getAction() == 1) {
			if (event.getX() < GameEngine.getViewportX()) {
				if (rankId != -1) GameController.playerActionDialog.show(rankId, playerName);
			}
		}
		return result;
	}
}
