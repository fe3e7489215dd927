/*
 * Draws one CacheEntry as a list row: label, shortName and a red tag at x offsets computed in
 * setMail, a check image, an attachment icon and a read marker. A row with no mail draws nothing
 * and keeps its old offsets.
 */
package com.a.mail;

import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.PartButton;

// 选项
@SuppressWarnings("unused")
class MailRow extends PartButton {
	
	MailRow(MailScene owner) {
		this.owner = owner;
	}

	public void setMail(CacheEntry ms) {	
		this.mail = ms;
		// label is centred in the 183 px band starting at x 130: a label 83 px wide gives (183 -
		// 83) / 2 + 130 = 180.
		if (this.mail != null) {
			// 计算名称
			this.senderX = (183 - TextMetrics.getDefault()
					.measureString(ms.label)) / 2 + 130;
			// shortName is centred on x 412, and tag below on 94 px from the row's right edge.
			this.timeX = 412
					- TextMetrics.getDefault().measureString(ms.shortName)
					/ 2;
			this.trailingX = this.getWidth() - 94
					- TextMetrics.getDefault().measureString(ms.tag) / 2;
		}
	}

	@Override
	public void drawSelf(Graphics g, int x, int y, int w) {
		if (this.mail != null) {
			g.setDrawColor(Colors.WHITE);
			g.drawText(this.mail.label, this.senderX + x, y + 10, 0);
			g.drawText(this.mail.shortName, this.timeX + x, y + 10,
					0);
			// nameMode 0 places slot 2424 immediately left of shortName, using the sprite's own
			// width.
			if (this.mail.nameMode == 0) { // 附件
				Sprite spr = ResourceStore.loadSlot(2424);
				spr.drawAligned(g, x + this.timeX - spr.getSourceWidth(),
						y + 8, 0);
			}
			g.setDrawColor(0xFF0000);
			g.drawText(this.mail.tag, this.trailingX + x, y + 10, 0);

			g.drawBitmapAt(ResourceStore.loadSlot(3035).getBitmap(),
					x + 28, y + 7);
			// Slot 2409 is drawn over slot 3035 only while the row is checked.
			if (this.checked) {
				g.drawBitmapAt(ResourceStore.loadSlot(2409).getBitmap(),
						x + 28, y + 9);
			}
			
			// The highlight nine-patch reaches 2 px left and 5 px above the row and is 5 px wider
			// and 10 px taller.
			if (this.isHighlighted()) {
				int w2 = this.width + 5;
				int h2 = this.height + 10; 
				g.drawNinePatch(ResourceStore.loadSlot(3617).getBitmap(),
						x - 2, y - 5, w2, h2, 20, 20);
			}

			// kind becomes 1 in requestAttachment when a mail is opened, so opened mails get this
			// red marker.
			if ((this.owner.currentBox != null)
					&& (this.mail.kind == 1)) {
				g.setDrawColor(0xFF0000);
				g.drawText("已读", x + 60, y + 9, 0);
			}
		}
	}

	final MailScene owner;
	/**
	 * Starts true, but refreshList clears it every time the page is filled.
	 */
	boolean checked = true; // 是否选中
	int senderX;
	int timeX;
	int trailingX;
	CacheEntry mail = null;

}
