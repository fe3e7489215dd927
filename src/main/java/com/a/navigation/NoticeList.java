/*
 * Draws a right-aligned column of notices, each built from markup with the default font.
 * drawContent places the column below a button sprite's height, while drawNotices takes the right
 * edge, the top and the render argument from the caller. Neither draws anything while the stage
 * scene is enabled. Notices accumulate until clearNotices is called.
 */
package com.a.navigation;

import com.a.net.GameController;
import com.a.ui.CommonUtils;
import com.a.ui.ItemFactory;
import com.app.ui.widget.Widget;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceStore;

import java.util.ArrayList;

public class NoticeList extends Widget {

	ArrayList<ItemFactory> notices = new ArrayList<>(5);

	public void clearNotices() {
		notices.clear();
	}

	@Override
	public void resetSize() {
	}

	@Override
	public void drawContent(Graphics g, int frame) {
		if(GameController.stageScene.isEnabled()) return;
		for (int i = 0; i < notices.size(); i++) {
			ItemFactory item = notices.get(i);

			int iw = item.getContentWidth();
			int ih = item.getContentHeight();
			// Each row ends 10 pixels from the right screen edge. Row i's top is i times its own
			// height, plus the sprite height, plus 20, so 24-pixel rows under a 60-pixel sprite
			// start at 80 and 104.
			int ix = GameEngine.getScreenWidth() - iw - 10;
			int ih2 = ResourceStore.loadSlot(3865, true).getSourceHeight();
			item.render(g, ix, ih*i+ih2+20, frame);
		}
	}

	public void drawNotices(Graphics g, int startX, int startY, int offset) {
		if(GameController.stageScene.isEnabled()) return;
		for (int i = 0; i < notices.size(); i++) {
			ItemFactory item = notices.get(i);

			int iw = item.getContentWidth();
			int ih2 = item.getContentHeight();
			int ix = startX - iw - 10;

			// The caller's offset is passed as the last render argument, where drawContent passes
			// the frame.
			item.render(g, ix, ih2*i+startY, offset);
		}
	}

	public void addNotice(String str) {
		if (!CommonUtils.isEmptyString(str)) {
			ItemFactory item =  new ItemFactory();
			item.setMarkup(TextMetrics.getDefault(), str,Integer.MAX_VALUE);
			notices.add(item);
		}
	}
}
