/*
 * A pressable row for DailyGoalPanel: a title with an indented description below it. id2 holds the
 * daily id that onPress sends.
 */
package com.a.battle;

import com.cyvolia.host.Graphics;
import com.cyvolia.part.PartButton;
import com.cyvolia.part.RichText;

class GoalItem extends PartButton{

    int id2;
    final DailyGoalPanel owner;

    RichText titleLabel = null;

    RichText descLabel = null;

    public GoalItem(DailyGoalPanel owner) {
        this.owner = owner;
    }

    public void setEntry(int id,String title,String content){
        id2 =id;
        if(titleLabel  == null){
            titleLabel = new RichText();
        }
        titleLabel.addPlainText(title);
        if(descLabel == null){
            descLabel = new RichText();
        }
        descLabel.setMarkupText(content);
        // Width is the larger of the title width and the description width + 30 (its indent), plus
        // 10. Height is the title content height plus the description height.
        setSize(Math.max(titleLabel.getContentWidth(),descLabel.getContentWidth()+30)+10,titleLabel.getContentHeight()+descLabel.getHeight());
    }

    @Override
    protected void drawSelf(Graphics g, int absX, int absY, int priority) {
        if(isHighlighted()){
            g.setDrawColor(0x00FFFFFF);
            // The highlight outline always spans the daily list width minus 15, whichever list
            // holds the item.
            g.strokeRect((float) absX, (float) absY, owner.dailyList.getWidth()-15, height);
        }
        if(titleLabel != null){
            titleLabel.render(g,absX,absY,0);
            descLabel.render(g,absX+30,absY+titleLabel.getHeight(),0);
        }
    }
}
