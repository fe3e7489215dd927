/*
 * Icon picker for the chat panel. On the first show, each icon id becomes a 70-by-70 cell in a
 * five-column grid, inset 35 and padded 65 overall. A tap on a cell appends an animation tag to
 * the input buffer and sets inFontTag. Any tap not on the dialog itself closes it, and every tap
 * rewrites the input field from the buffer.
 */
package com.a.chat;

import com.a.quiz.BaseDialog;
import com.a.ui.AnimMath;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;

/**
 * Grid of icons; picking one appends an animation tag to the input buffer.
 */
class StageGridPanel extends BaseDialog
{
    private boolean built;
    final ChatPanel screen;

    StageGridPanel(ChatPanel chat) {
        this.screen = chat;
    }

    @Override
    public void hide() {
    }

    @Override
    public void onPress(Widget sourceEntity, TouchEvent touchData) {
        if (sourceEntity instanceof CenteredPanel) {
            CenteredPanel e = (CenteredPanel) sourceEntity;
            HtmlBuilder.appendAnimation(screen.inputBuffer, e.getFrameId(), e.getContentWidth(), e.getContentHeight());
            screen.inFontTag = true;
        }
        if (sourceEntity != this) {
            setShown(false);
        }
        screen.inputField.setContent(screen.inputBuffer.toString());
    }

    @Override
    public void onShow() {
        if (!built) {
            ShellWidget grid = new ShellWidget();
            for (int i = 0; i < ChatPanel.iconIds.length; i++) {
                int imageId = ChatPanel.iconIds[i];
                CenteredPanel popup = new CenteredPanel();
                popup.setFrameIndex(imageId);
                popup.setSize(70, 70);
                // Cell i sits at column i % 5 and row i / 5, so icon 7 lands at (140, 70); the
                // width serves both axes because the cells are square.
                popup.setPosition(popup.getWidth() * (i % 5), popup.getWidth() * (i / 5));
                grid.addChild(popup);
            }
            AnimMath.arrange(grid);
            grid.setPosition(35, 35);
            addChild(grid);
            setSize(grid.getWidth() + 65, grid.getHeight() + 65);
            built = true;
        }
        center();
        // After centring, x grows by a third of itself, shifting the dialog right; a centred x of
        // 300 becomes 400.
        setPosition(x + x / 3, y);
    }
}
