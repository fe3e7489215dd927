/*
 * Builds one item row from a count icon, a tappable name, send and throw buttons and a value
 * label, and lays them out left to right in setItem. Tapping the name uses entryId and entryName.
 * The send and throw buttons read entryId through their parent, so setEntryId must be called for
 * presses to reach the right entry.
 */
package com.app.ui.item;

import com.a.net.GameController;
import com.a.ui.ItemFactory;
import com.a.ui.LabelButton;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.part.RichText;
import com.cyvolia.scene.event.PointerListener;

public class ItemEntry extends LabelButton{
	String  entryName; long entryId; private int rank; private int level; 
	ItemIconPanel iconPanel = null;
	RichText namePanel = null;
	SendItemPanel sendPanel=null;
	ThrowItemPanel throwPanel=null;
	private final PointerListener listener = new com.app.ui.item.ItemEntryListener(
		this);
	private RichText valuePanel;

	public ItemEntry() {
		super();
		setVisible(true);
		this.iconPanel =new ItemIconPanel();
		this.iconPanel.setImageId(3932);
		// Narrows the icon to a tenth of its image width, keeping its height.
		this.iconPanel.setSize(iconPanel.getWidth() / 10,iconPanel.getHeight());
		this.addChild(iconPanel);
		this.namePanel =new ItemFactory();
		this.namePanel.addInputListener(listener);
		this.addChild(namePanel);
		
		this.sendPanel =new SendItemPanel();
		sendPanel.setIconId(4839);
		this.addChild(sendPanel);
		
		this.throwPanel =new ThrowItemPanel();
		this.throwPanel.setIconId(3175);
		this.addChild(throwPanel);
		
		
		this.valuePanel=new ItemFactory();
		this.addChild(valuePanel);
	}
	
	public void setItem(int qty, String name, int rank, int level,  long value) {
		String txt;byte itemType;
		// A quantity of zero or less leaves the row unchanged.
		if (qty <= 0) return;
		this.entryName=name;
		this.rank=rank;
		this.level=level;
		iconPanel.setCount(qty);
		// Every child is centred on the row height, so the entry must be sized before this call.
		int iconY;iconY = (height- iconPanel.getHeight()) / 2;
		iconPanel.setPosition(5, iconY);
		int namex; namex = iconPanel.getWidth() + 50;
		namePanel.setMarkup(TextMetrics.getDefault(), name, Integer.MAX_VALUE);
		int nameY;nameY = (height - namePanel.getContentHeight()) / 2;
		namePanel.setPosition(namex, nameY);
		int sendx;
		sendx = namex + 150;
		sendPanel.setCount (rank); int sendy;sendy = (height - sendPanel.getHeight()) / 2;
		sendPanel.setPosition(sendx, sendy);
		
		// Each x follows from the previous one. With a 20-wide icon the name sits at 70 and send
		// at 220; a 100-wide send button then puts throw at 420.
		int throwx = sendx +sendPanel.getWidth()*2;
		throwPanel.setCount (level);
		int throwy; throwy =(height - throwPanel.getHeight()) / 2;
		throwPanel.setPosition(throwx, throwy);
		int valuex = throwx + throwPanel.getWidth()*2;
		itemType = GameController.rankingScreen.armyPanel.selectedGroup.getItemData().type;
		// The label prefix depends on the type of the ranking screen's selected group: types 5, 2
		// and 4 each get their own prefix, and any other type gets none.
		txt =itemType == 5 ? "人气:" : itemType == 2 ? "银币:"  : itemType == 4 ?"战力:" : "";
		valuePanel.setMarkupText(HtmlBuilder.namedColorFont(txt + value, "f4c56b"));
		valuePanel.setPosition(valuex, (height - valuePanel.getHeight()) / 2);
	}
	
	public void setEntryId(long entryId) {
		this.entryId = entryId;
	}
	
	public long getEntryId() {
		return entryId;
	}
	
}
