/*
 * Plain holder of an item id, flag, count, timestamp and tip strings.
 */
package com.a.trade;

import java.util.ArrayList;

public class TradeRecord {
	public long itemId;
	public boolean selected;
	public int count;
	public long timestamp;
	public ArrayList<String> tips;
}
