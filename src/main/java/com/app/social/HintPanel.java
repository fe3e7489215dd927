/*
 * Framed image part that holds a RankRow at the given offset and one text line. Every resize
 * recenters the text horizontally, and setMessage reapplies the current size so new text of any
 * width is recentered.
 */
package com.app.social;

import com.cyvolia.part.ImagePart;
import com.cyvolia.part.TextPart;

class HintPanel extends ImagePart {

    RankRow panel = new RankRow();
    private TextPart text = new TextPart();

    HintPanel(int x, int y) {
        super.resetFrame();
        addChild(panel);
        panel.setPosition(x, y);
        text.textColor = 0xFFAA2F;
        addChild(text);
    }

    void setMessage(String s) {
        text.setText(s);
        setSize(width, height);
    }

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        text.setPosition((width - text.getWidth()) / 2, 8);
    }
}
