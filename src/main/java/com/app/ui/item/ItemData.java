/*
 * Plain data record for an item group: name, flags, value, type, description and a list of its
 * entries.
 */
package com.app.ui.item;

import com.a.timing.RequestThrottle;

import java.util.ArrayList;

public class ItemData {
	public String name; public boolean  enabled; public long value; public ArrayList<ItemEntry> entries =new ArrayList(10);
	public byte type; public RequestThrottle   stats =new RequestThrottle();  public String  description;
}
