package com.app;

import com.a.net.GameController;
import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.part.TextInput;

class FramePanel extends TextInput {
	int frameIndex;

	void setFrameIndex(int frameIndex) {
		this.frameIndex = frameIndex;
	}

	@Override
	public void drawSelf(Graphics g, int absX, int absY, int fusion) {
		// The clip covers one pixel past width and height. The backdrop and text draw over it, and
		// restoreClip runs last.
		g.clipRect(absX, absY, width + 1, height + 1);
		GameController.frameRenderer.drawFrame(g, Colors.WHITE, absX, absY, width, height);
		super.drawSelf(g, absX, absY, fusion);
		g.restoreClip();
	}

}
