/*
 * A button that requests a trade with flag false for its row and shows the egg count beside its
 * icon. Only a success for the matching entry changes the count.
 */
package com.app.ui.item;

import com.a.quiz.TradeCallback;
import com.app.GameMain;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.part.PartButton;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.ui.cache.ResourceManager;

public class ThrowItemPanel extends PartButton  implements TradeCallback {
	private int count =0;
	int iconId =-1;
	/**
	 * Set by ThrowItemListener on each press.
	 */
	ItemEntry entry = null;//将view  转为 item
 
	private final PointerAdapter listener = new ThrowItemListener(this);

	public ThrowItemPanel() {
		super();
		addInputListener(listener);
	}
	
	@Override
	public void drawSelf(Graphics g, int px, int py, int region) {
		Sprite slot = ResourceManager.getInstance().getSlot(iconId);
		// The sprite is used without a null check, so iconId must point at a loaded slot.
		slot.drawAligned(g, px, py, 0);
		String txt ="扔鸡蛋(" + getItemCount() + ")";
		GameMain.drawOutlinedText(g, txt, px + slot.getSourceWidth() + 5, py + (slot.getSourceHeight() - g.getFont().getHeight()) /2, 4, 0x000000, 0xF4C56B);
	}
	
	public int getItemCount() {
		return count;
	}

	public void setIconId(int iconId) {
		Sprite slot;
		this.iconId = iconId;
		slot = ResourceManager.getInstance().getSlot(iconId);
		// The width fits the icon, the label text without its count, and 20 pixels.
		this.setSize(slot.getSourceWidth() + TextMetrics.getDefault().measureString("扔鸡蛋") + 20, slot.getSourceHeight());
	}

	public void setCount(int count) {
		this.count = count;
	}
	@Override
	public void onTradeSuccess(long objectId, int flowerCount, int eggCount, int extra) {
		// Successes for other ids are ignored.
		if (this.entry!=null &&  this.entry.getEntryId() == objectId) {
			// Takes the egg count from the callback and ignores the flower count.
			count =  eggCount;
		}
	}
	@Override
	public void onTradeFailed(long objectId) {
		
	}
}
