/*
 * A button that sends a trade request for its row and shows the current count beside its icon. A
 * trade result updates the count only when it matches this panel's entry.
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

public class SendItemPanel extends PartButton implements TradeCallback {
	private int count = 0;
	int iconId = -1;
	/**
	 * Set by SendItemListener on each press.
	 */
	ItemEntry entry = null;// 将view 转为 Item

	private final PointerAdapter listener = new SendItemListener(this);

	public SendItemPanel() {
		super();
		addInputListener(listener);
	}
	@Override
	public void drawSelf(Graphics g, int px, int py, int region) {
		Sprite slot = ResourceManager.getInstance().getSlot(iconId);
		// The sprite is not null-checked here or in setIconId, so the icon slot must be loaded.
		slot.drawAligned(g, px, py, 0);

		String txt = "送鲜花(" + getItemCount() + ")";
		GameMain.drawOutlinedText(g, txt, px + slot.getSourceWidth() + 5,
				py + (slot.getSourceHeight() - g.getFont().getHeight()) / 2,
				4, 0x000000, 0xF4C56B);
	}

	public int getItemCount() {
		return count;
	}

	public void setIconId(int iconId) {
		Sprite slot;
		this.iconId = iconId;
		slot = ResourceManager.getInstance().getSlot(iconId);
		// The width fits the icon, the label text without its count, and 20 pixels.
		this.setSize(slot.getSourceWidth()
				+ TextMetrics.getDefault().measureString("送鲜花") + 20,
				slot.getSourceHeight());
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public void onTradeSuccess(long objectId, int flowerCount, int eggCount, int extra) {
		// Callbacks for other ids are ignored.
		if (this.entry != null && this.entry.getEntryId() == objectId) {
			count = flowerCount;
		}
	}

	@Override
	public void onTradeFailed(long objectId) {

	}

}
