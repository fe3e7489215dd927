/*
 * Drawing helpers for rectangles, rounded rectangles, lines, a screen mask and a pulsing border on
 * a Graphics. Each method sets the draw colour itself before drawing. The alpha variants save the
 * caller's alpha, draw, and put it back, so they leave the Graphics state as they found it. The
 * only state kept between calls is the phase counter used by drawGlowBorder.
 */
package com.app;

import com.a.ui.AnimMath;
import com.a.ui.PhaseCounter;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.host.Graphics;

public final class FrameRenderer {
	/**
	 * Shared by every drawGlowBorder call on this instance, so its phase carries over from one
	 * call to the next.
	 */
	private PhaseCounter renderCache = new PhaseCounter();
	
	public void fillRect(Graphics g, int color, int x, int y, int width, int height){
		g.setDrawColor(color);
		g.strokeRect(x, y, width, height);
	}
	
	public void fillRectAlpha(Graphics g, int alpha,int x, int y, int width, int height, int color){
		// The caller's alpha is saved here and restored at the end, so later drawing keeps
		// it.
		int savedAlpha = g.getAlpha();
		g.setAlpha(alpha);
		
		g.setDrawColor(color);
		g.fillRect(x, y, width, height);
		
		g.setAlpha(savedAlpha);
	}
	
	/**
	 * Draws an outlined rounded rectangle with corner arcs of 15; the filled variant below uses
	 * arcs of 10.
	 */
	public void drawFrame(Graphics g, int color, int x, int y, int width, int height){
		g.setDrawColor(color);
		g.strokeRoundRect(x, y, width, height, 15, 15);
	}
	
	public void drawFrameAlpha(Graphics g, int alpha,int x, int y, int width, int height, int color){

        int savedAlpha = g.getAlpha();
        g.setAlpha(alpha);

        g.setDrawColor(color);
		g.fillRoundRect(x, y, width, height, 10, 10);

        g.setAlpha(savedAlpha);
	}
	
	public void fillArea(Graphics g,int color, int x, int y, int width, int height){
		g.setDrawColor(color);
		g.fillRect(x, y, width, height);
	}
	
	public void fillAreaAlpha(Graphics g, int alpha,int color, int x, int y, int width, int height){
		int savedAlpha = g.getAlpha();
		g.setAlpha(alpha);
		
		g.setDrawColor(color);
		g.fillRect(x, y, width, height);
		
		g.setAlpha(savedAlpha);
	}

	/**
	 * A flag of -1 draws a vertical line of the given height down from (x, y). Every other flag
	 * draws a horizontal line of the given width.
	 */
	public void drawEdgeLine(Graphics g, int color, int x, int y, int width, int height, int flg) {
		g.setDrawColor(color);
		
		switch (flg) {
			case -1:
				g.drawLine(x, y, x, y + height);
				break;
			case -2:
				g.drawLine(x, y, x + width, y);
				break;
		
			default:
				g.drawLine(x, y, x + width, y);
				break;
		}
		
	}
	
	// covers the whole screen except the given rectangle
	public void drawScreenMask(Graphics g, int alpha, int x, int y, int width, int height, int color){
		 
		// With an 800×480 screen and a hole at (100, 50) sized 200×100, the strips are: left
		// 100×100 at y 50, right 500×100 from x 300, top 800×50, and bottom 800×330 from y 150.
		fillRectAlpha(g, alpha, 0, y, x, height, color);
		fillRectAlpha(g, alpha, (x+width), y, (GameEngine.getScreenWidth() - (x+width)), height, color);
		fillRectAlpha(g, alpha, 0, 0, GameEngine.getScreenWidth(), y, color);
		fillRectAlpha(g, alpha, 0, (y+height), GameEngine.getScreenWidth(), (GameEngine.getScreenHeight() - (y+height)), color);
	}
	
	public void drawGlowBorder(Graphics g, int x, int y, int width, int height, int color, int duration){
		g.setDrawColor(color);
		// This outline uses the caller's alpha. The five rings below use the counter's alpha.
		g.strokeRect(x, y, width, height);
		
		int savedAlpha = g.getAlpha();
		// The alpha comes from the phase counter, so it can change on each call.
		g.setAlpha(this.renderCache.advance(AnimMath.compute(duration)));
		
		// Five concentric outlines, from 2 px outside the rectangle to 2 px inside it, form a 5 px
		// glowing band.
		g.strokeRect(x-2, y-2, width+4, height+4);
		g.strokeRect(x-1, y-1, width+2, height+2);
		g.strokeRect(x, y, width, height);
		g.strokeRect(x+1, y+1, width-2, height-2);
		g.strokeRect(x+2, y+2, width-4, height-4);

		g.setAlpha(savedAlpha);
		
	}
}
