/*
 * Absorb tab of the soul panel. A left pager shows bag cards nine per page, a right pager shows
 * one page per SoulData, and two buttons below act on the current selection. Turning the right
 * pager runs TabSelectListener, which sets selectedSoulId, the batch label and selectedSlot. The
 * buttons' listeners then send requests through the owner using that id, while onStateChange
 * animates the selected page's slot.
 */
package com.a.soul;

import com.a.ui.ImageStack;
import com.a.ui.LabelButton;
import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.AnimatedWidget;
import com.cyvolia.part.DirectionalScrollPanel;
import com.cyvolia.part.FadingElement;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.SpriteWidget;

import java.util.List;

class SoulAbsorbPanel extends ShellWidget {
	final SoulPanel owner;
	DirectionalScrollPanel soulPager = null;
	DirectionalScrollPanel absorbPager = null;
	DirectionalScrollPanel extraPager = null;
	LabelButton absorbButton = null;
	LabelButton batchButton = null;
	ImageElement tabStrip = null;
	/**
	 * The quality slot of the current absorb page; TabSelectListener sets it and onStateChange
	 * animates it.
	 */
	AnimatedWidget selectedSlot = null;
	/**
	 * selectedSoulId holds the ordinal of the SoulData on the current page; tickCount counts the
	 * finished animation cycles of selectedSlot.
	 */
	int selectedSoulId, tickCount;
	boolean batchMode;
	private final PointerAdapter slotClickListener = new SlotInnerListener(this);
	ImageStack soulPanelAll,pagePanel;

	public SoulAbsorbPanel(SoulPanel owner) {
		super();
		this.owner = owner;
		setSize(548, 350);
		setPosition(225, 106);
		soulPanelAll = new ImageStack();
		soulPanelAll.setOrientation((byte)2);
		
		addChild(soulPanelAll);
		
		soulPager = new DirectionalScrollPanel((byte) 2);
		soulPager.setSize(240, 240);
		soulPager.setPosition(32, 28);
		
		addChild(soulPager);
		
		// Bag cards are laid out only if the owner already has some; otherwise the pager starts
		// empty.
		if(!owner.bagItems.isEmpty())
			showSouls(owner.bagItems);
		
		pagePanel = new ImageStack();
		pagePanel.setOrientation((byte)2);
		
		addChild(pagePanel);
		
		absorbPager = new DirectionalScrollPanel((byte) 2);
		absorbPager.setSize(225, 268);
		absorbPager.setPosition(310, 15);

		addChild(absorbPager);
		absorbPager.addListener(new TabSelectListener(this, owner));
		absorbButton = new LabelButton();
		absorbButton.setFont(18);
		absorbButton.setTextBounds("一键吸魂",0,Colors.WHITE,0);
		
		absorbButton.setImageIds(5406, 2461);
		absorbButton.setPosition(94, 281);
		addChild(absorbButton);
		absorbButton.addInputListener(new AbsorbClickListener(this,owner));
		
		batchButton = new LabelButton();
		batchButton.setFont(18);
		batchButton.setTextBounds("批量选择",0,Colors.WHITE,0);
		batchButton.setImageIds(5406, 2461);
		batchButton.setPosition(292, 281);
		addChild(batchButton);
		batchButton.addInputListener(new BatchClickListener(this, owner));
		
		
		
		tabStrip = new ImageElement();
		tabStrip.setImageId(4146);
		tabStrip.setPosition(290, 124);
		addChild(tabStrip);
	

	}

	@Override
	protected void drawSelf(Graphics g, int x, int y, int a) {
		Sprite top = ResourceStore.loadSlot(3775);
		top.drawAligned(g, x + 401, y + 5, a);
		
		Sprite bottom = ResourceStore.loadSlot(2621);
		bottom.drawAligned(g, x + 401, y + 250, a);
		
		Sprite midLine = ResourceStore.loadSlot(4252);
		midLine.drawAligned(g, x + 348, y + 35, a);
		Sprite bg = ResourceStore.loadSlot(2118);
		bg.drawRegion(g, x + 21, y + 21, bg.getSourceWidth()+ 90, bg.getSourceHeight()+ 88, 20, 20);
		
	}
	
	public void showSouls(List<CellView> list){
		
		soulPager.removeAllChildren();
		
		// The page indicator is detached first and re-added only for a non-empty list, so an empty
		// bag shows no indicator.
		removeChild(soulPanelAll);
		
		if(!list.isEmpty()){
			// Pages hold nine cards in a 3 by 3 grid: 20 cards give (20 - 1) / 9 + 1 = 3 pages of
			// 9, 9 and 2.
			int count = (list.size()-1)/9+1;
			
			// every pass of the inner loop fills one page and counts it
			for(int i = 0;i<count;){
				for(int j = 0;j<list.size();i++){
					
					FadingElement fan = new FadingElement();
					
					fan.setSize(240, 240);
					for(int index = 0;index < 9 && j<list.size();j++,index++){
						CellView item = list.get(j);
						// The card at index 5 goes to column 2, row 1, offset by the card's own
						// width and height.
						item.setPosition(index%3*item.getWidth(), index/3*item.getHeight());
						
						fan.addChild(item);
					}
					
					soulPager.addChild(fan);
				}
			}
			
			System.err.println("   ___getNowPage " +soulPager.getChildCount2());
			// Selection numbering starts at 1, which matches the index - 1 lookup in
			// TabSelectListener.
			if(soulPager.getChildCount2() > 0)
				soulPager.setSelected(1);
			
			soulPager.setPaged(true);
			soulPanelAll.bind(soulPager);
			// Centres the indicators in a 254-pixel band starting at y 28: with an indicator
			// height of 10 and 3 pages, y is (254 - 30) / 2 + 28 = 140.
			soulPanelAll.setPosition(275, (254 - soulPanelAll.getHeight()*count)/2+28);
			addChild(soulPanelAll);
		}
	}
	
	@Override
	protected void onStateChange(int k) {
		// Steps advance only after the current animation finishes: tick 3 plays step 3, tick 7
		// plays step 4 and restarts the count, and every other tick replays step 0.
		if (selectedSlot != null && selectedSlot.getAnimation().finished) {
				++tickCount;
				if (tickCount == 3) {
					
					selectedSlot.setAnimStep(3);
				} else if (tickCount == 7) {
					
					selectedSlot.setAnimStep(4);
					
					tickCount = 0;
				} else
					selectedSlot.setAnimStep(0);
		}
		
	}

	public void showAbsorbList(List<SoulData> list){
		absorbPager.removeAllChildren();
		
		removeChild(pagePanel);
		
		if(!list.isEmpty()){
			
			for(int i = 0;i<list.size();i++){
					
					FadingElement fan = new FadingElement();
					
					// Each SoulData gets its own page, holding a slot whose frame follows the
					// quality and a card widget that triggers SlotInnerListener.
					fan.setSize(225, 245);
						SoulData item = list.get(i);
						AnimatedWidget slot = new AnimatedWidget();
						slot.setPosition(134, 203);
						slot.setFrameIndexSized(item.quality);
						slot.getAnimation().setGroup(3);
						SpriteWidget card = new SpriteWidget();
						card.setSize(164, 185);
						card.setPosition(50, 35);
						card.addInputListener(this.slotClickListener);
						
						fan.addChild(slot);
						fan.addChild(card);
					
					absorbPager.addChild(fan);
			}
			
			System.out.println("page "+absorbPager.getChildCount2());
			if(absorbPager.getChildCount2() > 0)
				absorbPager.setSelected(1);
			
			absorbPager.setPaged(true);
			// At most 10 indicators are bound, and the position below multiplies by that bound
			// count.
			pagePanel.bindWithMax(absorbPager, 10);
			// With 15 entries and an indicator height of 12, y is (254 - 120) / 2 + 28 = 95.
			pagePanel.setPosition(527, (254 - pagePanel.getHeight()*Math.min(list.size(), 10))/2+28);
			addChild(pagePanel);
		}
	}
}
