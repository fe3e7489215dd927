package com.app;

import com.app.ui.TextLabel;
import com.cyvolia.part.RichText;
import com.cyvolia.part.TextPart;
import com.cyvolia.host.TextMetrics;

class TextPanel extends RichText {

    @Override
    public void addPlainText(String content) {
        int font = 22;
        // Size 22 matches the font id given to every label made by newTextElement.
        setMarkupAligned(TextMetrics.forSize(font), content, Integer.MAX_VALUE, 0);
    }

    @Override
    public TextPart newTextElement() {
        TextLabel label = new TextLabel();
        label.textColor = 0xffe014;
        label.setFontId(22);
        return label;
    }

}
