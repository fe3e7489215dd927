/*
 * Point-allocation dialog with a scrolling column of ItemCell rows, a level label beside the title
 * and a remaining-points label. Other code fills the list, sets pInt and raises the static alloc
 * flag. The next drawSelf copies pInt into the label and, once per showing, moves the confirm
 * button left and reveals the reset text. Confirm sends each cell with a positive index to the
 * soul panel; reset restores pInt from pointsLeft and zeroes all cells.
 */
package com.a.soul;

import com.a.net.GameController;
import com.a.ui.AnimMath;
import com.a.ui.LabelButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.RichText;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.cyvolia.scene.tile.SpriteAnimator;

import java.util.ArrayList;
import java.util.List;

public class PointAllocWindow extends SceneView{
	/**
	 * Static flag set outside this class; drawSelf consumes it once by refreshing the points label
	 * and clearing it.
	 */
	public static boolean alloc =false;
	long id;
	public List<ItemCell> soulList = new ArrayList<ItemCell>();
	
	GridScrollPanel soulListView = null;
	GridScrollPanel secondListView = null;
	RichText titleLabel = null;
	TextPart levelLabel = null;
	TextPart pointsValueLabel = null;
	int pointsLeft = 0;
	/**
	 * Static points value shown in the label, shared by every instance and reset from pointsLeft.
	 */
	public static int pInt = 0;
	SpriteAnimator attrBar;
	/**
	 * Stays true until the first alloc refresh after setShown, so the buttons are rearranged only
	 * once per showing.
	 */
	boolean isFirst = true;
	LabelButton confirmButton, resetButton;
	
	public PointAllocWindow() {
		setSize(440,315);
		center();
		
		if(attrBar == null){
			attrBar = new SpriteAnimator();
		}
		if(confirmButton==null){
			confirmButton = new LabelButton("确定");
			// Centres the confirm button: with the window width of 440 and a button 100 wide, x is
			// (440 - 100) / 2 = 170.
			confirmButton.setPosition((width - confirmButton.getWidth())/2, 250);
			addChild(confirmButton);
		}
		if(resetButton==null){
			resetButton = new LabelButton("重置");
			resetButton.setPosition(286, 265);
			resetButton.setShowText(false);
			addChild(resetButton);
		}
		if(soulListView==null){
		
			soulListView = new GridScrollPanel();
			soulListView.setLayoutMode(1);
			soulListView.setPosition(158, 70);
			soulListView.layoutItems(Integer.MAX_VALUE, 1,165,3);
			soulListView.setSize(260, 172);
			addChild(soulListView);
		}
		if(titleLabel==null){
			titleLabel = new RichText();
			
			titleLabel.setPosition(16, 10);
			addChild(titleLabel);
		}
		if(levelLabel==null){
			
			levelLabel = new TextPart();
			levelLabel.textColor = 0xfff600;
			// The level label sits 5 pixels right of the title's content width; setLevel
			// recomputes the same position whenever it sets new text.
			levelLabel.setPosition(titleLabel.getX()+titleLabel.getContentWidth()+5,titleLabel.getY());
			addChild(levelLabel);
		}
		if(pointsValueLabel==null){
			pointsValueLabel = new TextPart();
			pointsValueLabel.textColor = 0xBE08;
			pointsValueLabel.setPosition(350,10);
			addChild(pointsValueLabel);
		}
		
		
		
	}
	
	@Override
	public void hide() {

	}

	@Override
	public void onPress(Widget b, TouchEvent m) {
		if (AnimMath.hitTest(m, this, 38)){
			setShown(false);
			GameController.soulPanel.dimmed= false;
		}
		if(b == this.confirmButton){
			// Only cells whose index is above zero are sent, and the count passed is the size of
			// that filtered list: indices 0, 2 and 1 send two cells.
			List<ItemCell> pItems = new ArrayList<ItemCell>();
			for(int i = 0 ;i < soulList.size();i++){
				if(soulList.get(i).index > 0){
					pItems.add(soulList.get(i));
				}
			}
			GameController.soulPanel.sendPointAllocation(id,pItems.size(), pItems);
		}
		if(b == this.resetButton){
			pInt = pointsLeft;
			pointsValueLabel.setText(""+pInt);
			// Reset zeroes every cell's index and calls refreshCount, so each row's count is
			// refreshed.
			for(int i = 0 ;i < soulList.size();i++){
				soulList.get(i).index = 0;
				soulList.get(i).refreshCount();
			}
		}
	}

	@Override
	protected void drawSelf(Graphics g, int x, int y, int a) {
		Sprite bg = ResourceStore.loadSlot(1852);
		if(bg != null)
		bg.drawRegion(g, x, y, width, height, 50, 50);
		g.setDrawColor(0xb0925f);
		g.drawText("可分配点数:", x+250, y+10, 0);
		attrBar.draw(g, x+83, y+235);
		Sprite close2bProto = ResourceStore.loadSlot(3467);
		close2bProto.drawAligned(g, x + width - close2bProto.getSourceWidth() - 8, y +8, a);
		
		Sprite line = ResourceStore.loadSlot(2977);
		
		line.drawRegion(g, x+20, y+35, 160, line.getSourceHeight(), 200, 1);
		line.drawRegion(g, x+20, y+250, 160, line.getSourceHeight(), 200, 1);
		// The alloc flag is handled here rather than where it is set, so the label updates on the
		// next draw.
		if(alloc){
			pointsValueLabel.setText(""+pInt);
			alloc = false;
			if(isFirst){
				confirmButton.setPosition(80, 265);
				resetButton.setShowText(true);
				isFirst = false;
			}
		}

	}
	public void setSoulList(List<ItemCell> nl) {
		if (nl == null)
			return;
		soulListView.removeAllChildren();
		if (!nl.isEmpty()) {
			for (int i = 0; i < nl.size(); i++) {
					soulListView.addChild(nl.get(i));
				
			}
		}
		soulListView.layoutItems(Integer.MAX_VALUE, 1,165,3);
	}
	@Override
	public void setShown(boolean show) {
		// Each showing restores the initial layout: reset text hidden, confirm centred at y 265
		// and isFirst true, so the next alloc refresh rearranges the buttons again.
		super.setShown(show);
		resetButton.setShowText(false);
		confirmButton.setPosition((width - confirmButton.getWidth())/2, 265);
		isFirst = true;
	}
	@Override
	protected void onStateChange(int k) {
		  attrBar.advance();
		
	}
	public void setLevel(int lv) {
		
		levelLabel.setText("Lv"+lv);
		levelLabel.setPosition(titleLabel.getX()+titleLabel.getContentWidth()+5,titleLabel.getY());
	}
}
