/*
 * Data record for one shop goods entry, ordered by rank from lowest to highest. prices and tags
 * start as shared empty arrays, so callers can check their length without a null test.
 */
package com.shop;

// Class: com.shop.ShopGoods
// Superclass: none
@SuppressWarnings("rawtypes")
class ShopGoods implements Comparable
{
    ShopGoods () 
    { }

    int index;

    int remaining;

	long expireTime;
	//过期时间
	
    int limit;
    //限制数量
    
    byte rank;
    
    byte quality;
    //物品品质

    byte[] iconData;
    //图标信息

    String name = "";
    //名字
    
    int iconId;
    //图标ID
    
    PriceRecord[] prices = EMPTY_PRICES;
    //价格组合

    static final PriceRecord[] EMPTY_PRICES = new PriceRecord[0];

    String description = "";
    //描述
    
    ItemTag[] tags = EMPTY_TAGS;
    //类别标签
    
    static final ItemTag[] EMPTY_TAGS = new ItemTag[0];
    int level;
    //使用等级

	public int compareRank(ShopGoods param) {
		if (this.rank < param.rank){
			return -1;
		}
		if (this.rank > param.rank){
			return 1;
		}
		return 0;
	}
	
	/**
	 * Comparing with anything other than a ShopGoods throws ClassCastException.
	 */
	public int compareTo(Object o) {
		return compareRank((ShopGoods)o);
	}
}
