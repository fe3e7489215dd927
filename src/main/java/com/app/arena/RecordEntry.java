/*
 * Rich-text line, 470x25, for one battle record, with a label drawn at its right end. ArenaScene's
 * parsing stores the tap ranges. onRecordTap opens the player dialog for the first or second name
 * range, or asks to view the replay when the tap falls in the rightmost 50 pixels.
 */
package com.app.arena;

import com.a.net.GameController;
import com.a.ui.CommonUtils;
import com.cyvolia.part.RichText;
import com.cyvolia.host.Graphics;

class RecordEntry extends RichText {
	long recordId;
	String replayFile;
	String replayToken;
	long replayTime;
	int replayX;
	int replayWidth;
	long replayId;
	int replayX2;
	int replayWidth2;
	final ArenaScene arena;
	int pressed;

	public RecordEntry(ArenaScene scene) {
		super();
		replayTime = 0L;
		replayX = 0;
		replayWidth = 0;
		replayId = 0L;
		replayX2 = 0;
		replayWidth2 = 0;
		pressed = 0;
		arena = scene;
		width = 470;
		height = 25;
		addInputListener(new RecordEntryTouchListener(scene));
	}

	@Override
	public void drawSelf(Graphics graphics, int x, int y, int alpha) {
		super.drawSelf(graphics, x, y, alpha);
		graphics.setDrawColor(16117004);
		graphics.drawText("[查看]", width + x - 50, y, 0);
		graphics.setDrawColor(16117004);
	}

	public void onRecordTap(int tapX, int tapY) {
		// Ranges are tested in order, so the first name wins where the ranges overlap. Only
		// handle1904's header sets replayId, so parsed records pass false to viewReplay.
		if (tapX >= replayX && tapX <= replayX + replayWidth) {
			GameController.playerActionDialog.show(replayTime, replayFile);
		} else if (tapX >= replayX2 && tapX <= replayX2 + replayWidth2) {
			GameController.playerActionDialog.show(replayId, replayToken);
		} else if (tapX >= getWidth() - 50) {
			GameController.arenaManager.viewReplay(replayId != 0L, recordId);
		}

	}

	@Override
	public String toString() {
		return CommonUtils.reflectToString(this, false);
	}
}
