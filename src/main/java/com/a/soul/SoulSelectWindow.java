/*
 * Soul picker window with a left column of FilterTag buttons and a right pager showing cards
 * fifteen per page. setSoulSource stores the full card list. filterByColor narrows it to cards
 * whose icon id equals the chosen type, or shows everything for -1, and showSouls rebuilds the
 * pages. Pressing a card hands it and the current type to soulPanel.selectSoul and hides the
 * window, which resets the type.
 */
package com.a.soul;

import com.a.net.GameController;
import com.a.ui.AnimMath;
import com.a.ui.ImageStack;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.DirectionalScrollPanel;
import com.cyvolia.part.FadingElement;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;

import java.util.ArrayList;
import java.util.List;

public class SoulSelectWindow extends SceneView {
	/**
	 * Static, so one group is shared by every instance, and each construction adds its buttons to
	 * it.
	 */
	static final ButtonGroup colorGroup = new ButtonGroup();

	boolean showEmptyHint;
	private List<CellView> allSouls  = new ArrayList<CellView>();
	DirectionalScrollPanel pager = null;
	GridScrollPanel soulListView = null;
	
	/**
	 * -1 means no filter; setShown(false) restores it.
	 */
	private byte colorType = -1;
	
	ImageStack pageNavi ;
	
	
	public SoulSelectWindow(ArrayList<FilterTag> buttonType) {
		
		setSize(750,350);

		// Centred horizontally. Vertically the offset is computed against 480 rather than the
		// window height, so a 480-tall screen gives y = 106.
		setPosition((GameEngine.getScreenWidth() - width) / 2, (GameEngine.getScreenHeight() - 480)/ 2 + 106);
		
		soulListView = new GridScrollPanel();
		soulListView.setSize(132, 305);
		soulListView.setPosition(23,34);
		soulListView.setLayoutMode(1);
		soulListView.layoutItems(Integer.MAX_VALUE, 1,102,14);
		addChild(soulListView);
		
		pageNavi = new ImageStack();
		pageNavi.setOrientation((byte)2);
		addChild(pageNavi);

		pager = new DirectionalScrollPanel((byte) 2);
		pager.setSize(450, 264);
		pager.setPosition(210, 40);
		addChild(pager);
		
		buildColorButtons(buttonType);
		
	}

	private void buildColorButtons(ArrayList<FilterTag> tagList) {
		
		if (tagList == null)
			return;
		soulListView.removeAllChildren();
		
		if (!tagList.isEmpty()) {
			for (int i = 0; i < tagList.size(); i++) {
				String iconId = tagList.get(i).itemName;
				byte type = tagList.get(i).getItemType();
				FilterTag item = new FilterTag(iconId,type);
				item.setGroup(colorGroup);
				soulListView.addChild(item);
				
				if(i==0)
					item.setSelected(true);
				
			}
			System.err.println("button_Group size :"+colorGroup.getCount());
			
		}
	
		soulListView.layoutItems(Integer.MAX_VALUE, 1,102,14);
	
	}
	
	public void filterByColor(byte type){
		this.colorType = type;
		
		// Marks the tag whose type matches as selected in the shared group; if none matches, no
		// tag changes.
		for(int i = 0;i<colorGroup.getCount();i++){
			FilterTag button = (FilterTag)colorGroup.getButton(i);
			if(colorType == button.getItemType()){
				button.setSelected(true);
			}
				
		}
		List<CellView> list = new ArrayList<CellView>();
		 

		if(!list.isEmpty())
			list.clear();
		
		if (!allSouls.isEmpty()) {
		
			// -1 shows every stored card directly. Any other type keeps the cards whose icon id
			// equals it, and an empty source leads to an empty list and the hint.
			if(type==-1){
				showSouls(allSouls);
				return;
			}else{
				for (int i = 0; i < allSouls.size(); i++) {
					if(allSouls.get(i).getIconId() == type){
						list.add(allSouls.get(i));
					}
						
				}
			}
				
			
		}
		
		showSouls(list);
		list.clear();
		
	}
	@Override
	public void onPress(Widget b, TouchEvent m) {
		 if(b instanceof CellView){
			 CellView sp = (CellView)b;
			 System.out.println("sp itemID :"+ sp.getItemId());
				
			 // Passes the card and current quality to soulPanel. Hiding afterwards resets
			 // colorType to -1.
			 GameController.soulPanel.selectSoul(sp,colorType);
				setShown(false);
		}else if(b instanceof FilterTag){
			FilterTag s = (FilterTag)b;
			this.colorType = s.getItemType();
			filterByColor(s.getItemType());
			System.out.println("s.colorType   "+(int)s.itemType);
		}else if (AnimMath.hitTest(m, this, 38)){
			setShown(false);
			GameController.soulPanel.dimmed= false;
		}
	}

	@Override
	public void drawSelf(Graphics g, int x, int y, int a) {
		
		 Sprite bg = ResourceStore.loadSlot(2888);
		 if(bg != null)
		 bg.drawRegion(g, x, y, width, height, 20, 20);
		 Sprite close2bProto = ResourceStore.loadSlot(3467);
			close2bProto.drawAligned(g, x + width - close2bProto.getSourceWidth() - 8, y +8, a);
		 
			// Set by showSouls when it is given an empty list.
			if(showEmptyHint){
				g.setDrawColor(0xffe014);
				g.drawText("没有对应品质的魂卡,请选择其它品质魂卡！", x + 240, y + 156, 0);
			}
			
	}

	public void showSouls(List<CellView> list) {
		
		
		pager.removeAllChildren();
		showEmptyHint = false;
		
		removeChild(pageNavi);
		
		if (list.isEmpty()) {
			showEmptyHint = true;
		}else{
			// Pages hold 15 cards: 32 cards give (32 - 1) / 15 + 1 = 3 pages of 15, 15 and 2.
			int pageCount = (list.size() - 1) / 15  + 1;
			
			// every pass of the inner loop fills one page and counts it
			for (int k = 0; k < pageCount;) {
				for(int m=0;m<list.size();k++){
					ShellWidget park = new FadingElement();
					park.setSize(450, 264);
	
					for (int i = 0; i < 15 && m < list.size(); m++, i++) {
						
						CellView sp = list.get(m);
						
						// Five columns and three rows, with gaps of 10 and 8: card 7 goes to
						// column 2, row 1.
						sp.setPosition(i % 5 * (sp.getWidth() +10),i / 5 * (sp.getHeight()+8));
				
						park.addChild(sp);
						
					}
					
					System.err.println("park.getComponentCount()  :" + park.getChildCount());
					pager.addChild(park);
				}
				
		}
	
			System.err.println("   ___getNowPage " + pager.getChildCount2());

			if (pager.getChildCount2() >0)
				pager.setSelected(1);
			
				
				pager.setPaged(true);
				
				pageNavi.bind(pager);
				
				// The indicator column at x 700 is centred in the window height of 350: an
				// indicator height of 10 with 3 pages gives (350 - 30) / 2 = 160.
				pageNavi.setPosition(700, (height - pageNavi.getHeight()*pageCount)/2);
				addChild(pageNavi);
			
		}
	}
	@Override
	public void setShown(boolean show) {
		super.setShown(show);
		if (!show) {
			colorType = -1;
		}
			
		
	}
	@Override
	public void hide() {

	}

	@Override
	public void onShow() {

	}
	@Override
	protected void paintChildren(Graphics g, int x, int y, int a) {
		super.paintChildren(g, x, y, a);
		// Every paint pass also calls updateChildren with the same a value after painting the
		// children.
		updateChildren(a);
		
	}
	/**
	 * Replaces the stored source with the given cards; filterByColor reads from it, so call this
	 * before filtering.
	 */
	public void setSoulSource(List<CellView> list) {
		if (!allSouls.isEmpty()) {
			allSouls.clear();
		}
		allSouls.addAll(list);
		
	}
	
}
