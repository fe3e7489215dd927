/*
 * Data record for one shop item, ordered by rank from lowest to highest, with a toString built by
 * reflection through CommonUtils.
 */
package com.shop;

import com.a.ui.CommonUtils;

// Class: com.shop.ShopItem
// Superclass: none
@SuppressWarnings("rawtypes")
class ShopItem implements Comparable {

    ShopItem(){}

    int index;

    int slotIndex;
    
	long quantity;

	long originalPrice;//原价

	int extraData;
	
	int iconId;
	//图标
	
	String name = "";
	//名称
	
	byte rank;
	//rank类型，用于排序

	byte quality;
	//物品品质

	byte[] typeData;
	//物品附加信息
	
	public String toString(){
		return CommonUtils.reflectToString(this, false);
	}

	public int compareRank(ShopItem param) {
		if (this.rank < param.rank){
			return -1;
		}
		if (this.rank > param.rank){
			return 1;
		}
		return 0;
	}

	/**
	 * Casts its argument, so comparing with anything other than a ShopItem throws
	 * ClassCastException, and equal ranks return 0.
	 */
	@Override
	public int compareTo(Object arg0) {
		return compareRank((ShopItem)arg0);
	}

}
