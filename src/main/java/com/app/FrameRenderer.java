package com.app;

import com.a.ui.AnimMath;
import com.a.ui.PhaseCounter;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.host.Graphics;

public final class FrameRenderer {
	private PhaseCounter renderCache = new PhaseCounter();
	
	public void fillRect(Graphics g, int alpha, int x, int y, int width, int height){
		g.setAlpha(alpha);
		g.strokeRect(x, y, width, height);
	}
	
	public void fillRectAlpha(Graphics g, int stroke,int x, int y, int width, int height, int alpha){
		// The caller's stroke width is saved here and restored at the end, so later drawing keeps
		// it.
		int b0 = g.getAlpha();
		g.setStrokeWidth(stroke);
		
		g.setAlpha(alpha);
		g.fillRect(x, y, width, height);
		
		g.setStrokeWidth(b0);
	}
	
	public void drawFrame(Graphics g, int alpha, int x, int y, int width, int height){
		g.setAlpha(alpha);
		g.strokeRoundRect(x, y, width, height, 15, 15);
	}
	
	public void drawFrameAlpha(Graphics g, int stroke,int x, int y, int width, int height, int alpha){

        int b0 = g.getAlpha();
        g.setStrokeWidth(stroke);

        g.setAlpha(alpha);
		g.drawRect(x, y, width, height, 10, 10);

        g.setStrokeWidth(b0);
	}
	
	public void fillArea(Graphics g,int alpha, int x, int y, int width, int height){
		g.setAlpha(alpha);
		g.fillRect(x, y, width, height);
	}
	
	public void fillAreaAlpha(Graphics g, int stroke,int alpha, int x, int y, int width, int height){
		int b0 = g.getAlpha();
		g.setStrokeWidth(stroke);
		
		g.setAlpha(alpha);
		g.fillRect(x, y, width, height);
		
		g.setStrokeWidth(b0);
	}

	public void drawEdgeLine(Graphics g, int alpha, int x, int y, int width, int height, int flg) {
		g.setAlpha(alpha);
		
		switch (flg) {
			case -1:
				g.clipRect(x, y, x, y + height);
				break;
			case -2:
				g.clipRect(x, y, x + width, y);
				break;
		
			default:
				g.clipRect(x, y, x + width, y);
				break;
		}
		
	}
	
	// covers the whole screen except the given rectangle
	public void drawScreenMask(Graphics g, int stroke, int x, int y, int width, int height, int alpha){
		 
		// Left and right strips span only the hole's rows; top and bottom strips span the full
		// screen width.
		fillRectAlpha(g, stroke, 0, y, x, height, alpha);
		// Example: screen width 800, x 100, width 200 gives a strip from 300 that is 500 wide.
		fillRectAlpha(g, stroke, (x+width), y, (GameEngine.getScreenWidth() - (x+width)), height, alpha);
		fillRectAlpha(g, stroke, 0, 0, GameEngine.getScreenWidth(), y, alpha);
		fillRectAlpha(g, stroke, 0, (y+height), GameEngine.getScreenWidth(), (GameEngine.getScreenHeight() - (y+height)), alpha);
	}
	
	public void drawGlowBorder(Graphics g, int x, int y, int width, int height, int alpha, int duration){
		g.setAlpha(alpha);
		g.strokeRect(x, y, width, height);
		
		int b0 = g.getAlpha();
		// The stroke width comes from the phase counter, so it can change on each call.
		g.setStrokeWidth(this.renderCache.advance(AnimMath.compute(duration)));
		
		// Five rectangles offset from -2 to +2 pixels thicken the border on both sides of the
		// outline.
		g.strokeRect(x-2, y-2, width+4, height+4);
		g.strokeRect(x-1, y-1, width+2, height+2);
		g.strokeRect(x, y, width, height);
		g.strokeRect(x+1, y+1, width-2, height-2);
		g.strokeRect(x+2, y+2, width-4, height-4);

		g.setStrokeWidth(b0);
		
	}
}
