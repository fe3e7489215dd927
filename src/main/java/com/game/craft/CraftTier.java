/*
 * Tier button that caches the CraftItem array loaded for its tier; items stays null until tier
 * data arrives.
 */
package com.game.craft;

import com.a.ui.CommonUtils;
import com.a.ui.IconButton;

/**
 * 品阶
 */
class CraftTier extends IconButton {

	/**
	 * 品阶
	 */
	final byte tier;
	
	CraftItem[] items;


	CraftTier(byte tier) {
		super();
		this.tier = tier;
		setMode((byte) 2);
	}
	
	

	@Override
	public String toString() {
		return CommonUtils.reflectToString(this, false);
	}
}
