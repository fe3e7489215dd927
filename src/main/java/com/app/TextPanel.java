/*
 * Rich text that lays out plain text as markup at font size 22 with no width limit. Each new text
 * element it creates is a yellow outlined label using font id 22.
 */
package com.app;

import com.a.ui.OutlinedLabel;
import com.cyvolia.part.RichText;
import com.cyvolia.part.TextPart;
import com.cyvolia.host.TextMetrics;

class TextPanel extends RichText {

    @Override
    public void addPlainText(String content) {
        int font = 22;
        setMarkupAligned(TextMetrics.forSize(font), content, Integer.MAX_VALUE, 0);
    }

    @Override
    public TextPart newTextElement() {
        OutlinedLabel label = new OutlinedLabel();
        label.textColor = 0xffe014;
        label.setFontId(22);
        return label;
    }

}
