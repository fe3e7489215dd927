/*
 * Dialog listing the chat phrases as text rows. Tapping a row appends it in white to the chat
 * panel's input buffer, copies the buffer into the input field and closes the dialog. The list is
 * built once, on the first show, sized to the widest row, and the dialog is centred on every show.
 */
package com.a.chat;

import com.a.quiz.BaseDialog;
import com.a.ui.ChatPhrases;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

class ItemListPanel extends BaseDialog
{
    private boolean built;
    final ChatPanel screen;
    private GridScrollPanel list = new GridScrollPanel();

    ItemListPanel(ChatPanel chat) {
        this.screen = chat;
    }

    @Override
    public void hide() {
    }

    @Override
    public void onPress(Widget sourceEntity, TouchEvent touchData) {
        if (sourceEntity instanceof TextPart) {
            TextPart t = (TextPart) sourceEntity;
            HtmlBuilder.appendNamedColorFont(screen.inputBuffer, t.getText(), "ffffff");
            screen.inputField.setContent(screen.inputBuffer.toString());
            setShown(false);
        }
    }

    @Override
    public void onShow() {
        if (!built) {
            list.setPosition(25, 25);
            int maxW = 0;
            for (int i = 0; i < ChatPhrases.greetingMessages.length; i++) {
                String s = ChatPhrases.greetingMessages[i];
                TextPart t = new TextPart(s);
                t.setVisible(true);
                list.addChild(t);
                maxW = Math.max(maxW, t.getWidth());
            }
            // The 325-high list plus its 25-pixel inset above and below gives the dialog height of
            // 375; the width likewise adds 25 on each side.
            list.setSize(maxW, 325);
            setSize(maxW + 50, 375);
            list.setLayoutMode(1);
            list.layoutItems(Integer.MAX_VALUE, 1, 0, 20);
            addChild(list);
            built = true;
        }
        center();
    }
}
