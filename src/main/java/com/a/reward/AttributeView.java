/*
 * Draws a row of attributes in 76-pixel cells. Types 4, 5 and 6 show frame 0, 1 or 2 of sprite
 * slot 5016, followed by the value in a color taken from PacketHandler.integerValues. Any other
 * type shows a text label looked up by its type, then the value. TavernScreen fills attributes and
 * the list's markup from a general's stats.
 */
package com.a.reward;

import com.a.net.handler.PacketHandler;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;

class AttributeView extends ShellWidget {

	Attribute[] attributes;
	final RichText list = new RichText();
	
	
	public AttributeView() {
		addChild(list);
	}	//<init>()
	
	
	@Override
	protected void drawSelf(Graphics g, int x, int y, int z) {
		if (attributes != null) {
			int i = 0;
			for (; i < attributes.length; i++) {
				Attribute attr = attributes[i];
				// A null entry is skipped but still keeps its cell, because the offset is computed
				// from the array index.
				if (attr == null)
					continue;
				
				Sprite spr = ResourceManager.getInstance().getSlot(5016);
				int offsetX = i * 76;
				switch (attr.type) {
				case 4:
					spr.drawFrame(g, x + offsetX, y, 0, 0);
					g.setDrawColor(PacketHandler.integerValues.get(1));
					g.drawText(attr.value+"", x + offsetX + spr.getFrameWidth(0)+2, y + 7, 0);
					break;
					
				case 5:
					spr.drawFrame(g, x + offsetX, y, 1, 0);
					g.setDrawColor(PacketHandler.integerValues.get(2));
					g.drawText(attr.value+"", x + offsetX + spr.getFrameWidth(1)+2, y + 7, 0);
					break;
					
				case 6:
					spr.drawFrame(g, x + offsetX, y, 2, 0);
					g.setDrawColor(PacketHandler.integerValues.get(3));
					g.drawText(attr.value+"", x + offsetX + spr.getFrameWidth(2)+2, y + 7, 0);
					break;
					
				default:
					g.setDrawColor(PacketHandler.integerValues.get(3));
					g.drawText(PacketHandler.integerValues.get(attr.type)+"："+attr.value,
							x + offsetX, y + 7, 0);
				}	//switch (type)
			}	//for (int i ...
			// After the loop i equals the array length, so three attributes place the list at x
			// 228, y 6.
			list.setPosition(i * 76, 6);
		}	//if (attributes)
	}	//drawSelf()
}
