/*
 * Draws one list-panel row in one of three looks set by its flags: idle with name and level, in
 * use and running, or in use and paused with its seconds left. The list panel fills these fields
 * and reads them back when the row is tapped.
 */
package com.a.quiz;

import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.PartButton;

class ActionRow extends PartButton
{
    final BattleMenu owner;
    boolean inUse = false;
    boolean paused = false;
    /**
     * For idle rows this holds the long value read from the list, which is sent back on a
     * right-side tap.
     */
    long remainingSeconds ;
    String name;
    int level;
    String description;
    
    ActionRow(BattleMenu owner)
    {
        this.owner = owner;
    }
    
    @Override
    protected void drawSelf(Graphics g, int x, int y, int alpha)
    {
        if(isHighlighted()) {
            g.setDrawColor(0xff00ff);
            // The frame extends 5 px beyond each side, with 10 px more height below.
            ResourceStore.loadSlot(3617).drawFrameAt(g, x-5, y - 5, width+10, height+10+10);
        }
        if(inUse) {
            g.setDrawColor(Colors.WHITE);
            if(paused) {
                g.drawText(name+"(剩余"+remainingSeconds+"秒)", x+10, y + 10, 0);
                g.drawText("开启", x+width-40, y + 10, 0);
            } else {
                g.drawText(name+"(使用中)", x+10, y + 10, 0);
                g.drawText("暂停", x+width-40, y + 10, 0);
            }
            g.drawLine(x+width-40, y+g.getFont().getHeight()+10, x + width, y+g.getFont().getHeight()+10);
        } else {
            g.setDrawColor(Colors.WHITE);
            g.drawText(name+"Lv"+level, x+10, y + 10, 0);
            g.drawText("击杀", x+width-40, y + 10, 0);
            g.drawLine(x+width-40, y+g.getFont().getHeight()+10, x + width, y+g.getFont().getHeight()+10);
        }
        
    }
}
