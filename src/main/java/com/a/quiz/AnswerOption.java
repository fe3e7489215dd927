/*
 * One answer button on the quiz screen, sized to its label and drawn with a frame whose state
 * follows the highlight.
 */
package com.a.quiz;

import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.PartButton;

class AnswerOption extends PartButton
{
    final QuizScreen screen;
    
    AnswerOption(QuizScreen screen)
    {
        this.screen = screen;
    }

    String label = "";
    public void setLabel(String value)
    {
        label = value;
        // Width is the text width plus 50 px, and height is fixed at 50.
        this.setSize(TextMetrics.getDefault().measureString(value)+30 + 20, 50);
        mode = 2;
    }
    
    /**
     * Answer index supplied by the server, which may differ from the button's slot.
     */
    byte index = 0;
    
    @Override
    protected void drawSelf(Graphics g, int x, int y, int alpha)
    {
        if(isHighlighted()) {
            ResourceStore.loadSlot(2430).drawFrame(g, x, y + 10, 1, 0);
        } else {
            ResourceStore.loadSlot(2430).drawFrame(g, x, y + 10, 0, 0);
        }
        g.setDrawColor(Colors.WHITE);
        g.drawText(label, x+30, y + 10, 0);
    }
}
