package com.a.reward;

import com.a.net.handler.PacketHandler;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.PartContainer;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.TextPart;

import java.util.Arrays;

/**
 * One page of the paged general list. All entries join one ButtonGroup, and takeGeneral returns
 * that group's selection.
 */
class GeneralPage extends ShellWidget {

	/** Common: the index of page (start from 0) */
	byte pageIndex;
	
	/** Common: the page number sent by the server */
	short page;
	
	/** Common: whether the generals of this page have been loaded */
	boolean loaded;
	
	/** Common: the list of generals */
	private final GridScrollPanel list = new GridScrollPanel();
	
	/** Common: the button group of the general entries */
	private final ButtonGroup buttons = new ButtonGroup();
	
	private final TextPart caption = new TextPart();
	
	/**
	 * Static, so every page shares the one layer-32 container, and each new page reassigns it.
	 */
	private static PartContainer dialog;
	
	
	GeneralPage() {
		list.setLayoutMode(1);
		list.setPosition(list.getX(), 35);
		list.setSize(140, 360);
		list.setScrollbarVisible(false);
		this.addChild(list);
		this.setSize(710, 420);
		caption.textColor = 0x009900;
		this.addChild(caption);
		
		dialog = ResourceManager.getInstance().getLayer(32);
	}	//<init>()
	
	
	@Override
	public void drawSelf(Graphics g, int x, int y, int anchor) {
		// The layer-32 dialog is moved into whichever page is selected. Only pages not hosting it
		// draw slot 4893 in its place, at the dialog's spot (140, 25).
		if (dialog.getParent() != this) {
			Sprite spr = ResourceManager.getInstance().getSlot(4893);
			if (spr != null)
				spr.drawAligned(g, x + 140, y + 25, anchor);
		}
	}	//drawSelf()
	
	
	/**
	 * Set the caption of this page.
	 */
	void setCaption(String text) {
		caption.setText(text);
		// Centring uses the current text width, so the position must be recomputed after every
		// setText.
		caption.setPosition((width - caption.getWidth())/2, 0);
	}	//setCaption()
	
	
	/**
	 * Fill the list with generals.
	 */
	void setGenerals(GeneralEntry[] generals, int size) {
		// Only the first size entries are sorted and added. Slots past size may be null and are
		// never touched.
		Arrays.sort(generals, 0, size);
		for (int i = 0; i < size; i++) {
			GeneralEntry general = generals[i];
			general.setImageIds(0xe78, 0x85e);
			general.setMode((byte) 2);
			general.setSize(140, general.getHeight());
			// The text color is looked up by rank in the shared integer table.
			int textColor = PacketHandler.integerValues.get(general.rank);
			general.setTextSize(general.label, 0, textColor);
			
			general.setGroup(buttons);
			list.addChild(general);
		}	//for i
		list.layoutItems(Integer.MAX_VALUE, 1, 0, 15);
	}	//setGenerals()
	
	
	/**
	 * Retrieve a general by index.
	 */
	GeneralEntry getGeneral(int gnrIndex) {
		// Children were added in sorted order, so 0 is the lowest-ranked general.
		return (GeneralEntry)list.getChild(gnrIndex);
	}	//getGeneral()
	
	
	/**
	 * Clear the list.
	 */
	void clearList() {
		// Clears both the selection group and the list. Call this before refilling the page.
		buttons.clear();
		list.removeAllChildren();
	}	//clearList()
	
	
	/**
	 * Return the selected general.
	 */
	GeneralEntry takeGeneral() {
		return (GeneralEntry)buttons.getSelected();
	}	//takeGeneral()
	
	
	@Override
	public String toString() {
		return "pageIndex=" + pageIndex + " page=" + page;
	}	//toString()
}
