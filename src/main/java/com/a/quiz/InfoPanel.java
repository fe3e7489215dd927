/*
 * Holds five status strings from the server and draws them on a translucent 400 by 85 banner near
 * the top: a headline plus two lines on the left and two on the right. The banner starts hidden
 * and ignores touches.
 */
package com.a.quiz;

import com.app.GameMain;
import com.cyvolia.host.Graphics;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.io.DataReader;

class InfoPanel extends SceneView
{
    final BattleMenu owner;
    
    String headline = null;
    String leftTop = null;
    String rightTop = null;
    String leftBottom = null;
    String rightBottom = null;
    
    public InfoPanel(BattleMenu owner)
    {   
        this.owner = owner;
        
        setSize(400, 85);
        // With an 800 px screen, the banner sits at x 200.
        setPosition((GameEngine.getScreenWidth()-width)/2, 50);
        
        visible = false;
        touchBlocking = false;
        enabled = false;
    }
    
    public void addChildListener(DataReader da)
    {
       
        // Index 0 to 4 picks headline, left top, right top, left bottom or right bottom; any other
        // index consumes no string.
        byte idx = da.readByte();
        if(idx==0) {
            headline = da.readString();
        } else if(idx==1) {
            leftTop = da.readString();
        } else if(idx==2) {
            rightTop = da.readString();
        } else if(idx==3) {
            leftBottom = da.readString();
        } else if(idx==4) {
            rightBottom = da.readString();
        }
    }
    
    public void removeChildListener(DataReader da)
    {
        // Full refresh: all five strings, read in that fixed order.
        headline = da.readString();
        leftTop = da.readString();
        rightTop = da.readString();
        leftBottom = da.readString();
        rightBottom = da.readString();
    }
    @Override
    protected void drawSelf(Graphics g, int x, int y, int alpha)
    {
        // The background is drawn at alpha 180, then alpha is restored to 255 for the text.
        g.setAlpha(180);
        g.setDrawColor(1);
        g.fillRoundRect(x, y, width, height , 10, 10);
        g.setAlpha(255);
        // Null or empty strings are skipped, and right-column lines are placed from x+width-10.
        if(headline!=null&&headline.length()>0){
            GameMain.drawOutlinedText(g, headline, x+80, y+5, 0, 0, 0xffaa2f);
        }

        if(leftTop!=null&&leftTop.length()>0){
            GameMain.drawOutlinedText(g, leftTop, x+10, y+28, 4, 0, 0xffaa2f);
        }

        if(rightTop!=null&&rightTop.length()>0){
            GameMain.drawOutlinedText(g, rightTop, x+width-10, y+28, 8, 0, 0xffaa2f);
        }

        if(leftBottom!=null&&leftBottom.length()>0){
            GameMain.drawOutlinedText(g, leftBottom, x+10, y+55, 4, 0, 0xffaa2f);
        }

        if(rightBottom!=null&&rightBottom.length()>0){
            GameMain.drawOutlinedText(g, rightBottom, x+width-10, y+55, 8, 0, 0xffaa2f);
        }
    }
}
