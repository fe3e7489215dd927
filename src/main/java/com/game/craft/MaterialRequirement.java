/*
 * Pairs a material's item template with the needed and owned amounts that CraftConfirmListener
 * compares before crafting.
 */
package com.game.craft;

import com.a.trade.RankRecord;
import com.a.ui.CommonUtils;

/**
 * 打造装备需要的材料
 */
 public class MaterialRequirement {


    public  int needed;


    public  int owned;


    public final RankRecord template;

    public MaterialRequirement( RankRecord template) {
        super();
        this.template = template;
    }

	

	@Override
	public String toString() {
		return CommonUtils.reflectToString(this, false);
	}
}
