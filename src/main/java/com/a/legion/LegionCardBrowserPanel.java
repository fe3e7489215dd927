/*
 * Pages through legion cards. getPageData lazily creates ApplicationPage objects in cardList,
 * loadPage clears the panel and stacks one page's cards vertically, and showMyLegion replaces the
 * view with the player's own legion card. nextPage and previousPage only move currentPage within
 * 1..pageCount and report whether they moved, leaving the loading to the caller. Both views set
 * the legion screen's search button text.
 */
package com.a.legion;

import com.client.legion.list.ApplicationPage;
import com.client.legion.list.ApplicationPanel;
import com.a.net.GameController;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.ShellWidget;

import java.util.ArrayList;
import java.util.HashMap;

public class LegionCardBrowserPanel extends ShellWidget {

	public int pageCount = 0;
	public int currentPage = 1;
	public ApplicationPanel selectedLegion = null;
	public HashMap<Long, ApplicationPanel> legionsById = new HashMap<Long, ApplicationPanel>();
	public ApplicationPanel myLegion = new ApplicationPanel(true);
	public ArrayList<ApplicationPage> cardList = new ArrayList<ApplicationPage>(
			100);

	private void refreshView() {
		removeAllChildren();
	}

	/**
	 * Cards are stacked from y 50 by their height; for example, with a height of 60 the third card
	 * (i = 2) sits at y 170.
	 */
	public void loadPage(int pageNo) {
		refreshView();
		ApplicationPage page = getPageData(pageNo);
		int size = page.panels.size();
		for (int i = 0; i < size; i++) {
			ApplicationPanel card = page.panels.get(i);
			card.updateApplyButton();
			addChild(card);
			card.setPosition(2, i * card.getHeight() + 50);
		}
		GameController.legionScreen.setSearchText("查找");
	}

	public void resizeToView() {
		Sprite back = ResourceStore.loadSlot(1884, true);
		setSize(back.getSourceWidth(),
				back.getSourceHeight());
	}

	@Override
	public void drawSelf(Graphics g, int xOffset, int yOffset, int count) {
		Sprite background = ResourceManager.getInstance().getSlot(1884);
		if (background != null) {
			background.drawAligned(g, xOffset, yOffset, 0);
		}
	}

	// Pages are created lazily; the list is padded with nulls up to the requested page.
	public ApplicationPage getPageData(int pageNo) {
		ApplicationPage page;
		// pageNo is 1-based and must be at least 1. For example, with size 2 and pageNo 5, three
		// nulls are appended so that index 4 exists, and that slot gets a new page on first
		// access.
		int size = cardList.size();
		if (size < pageNo) {
			for (int i = size; i < pageNo; i++)
				cardList.add(null);
			int index = pageNo - 1;
			page = cardList.get(index);
			if (page == null) {
				page = new ApplicationPage();
				cardList.set(index, page);
			}
		} else {
			int index = pageNo - 1;
			page = cardList.get(index);
			if (page == null) {
				page = new ApplicationPage();
				cardList.set(index, page);
			}
		}
		return page;
	}

	public void showMyLegion() {
		refreshView();
		myLegion.setIcons(3996, 2541);
		addChild(myLegion);
		myLegion.updateApplyButton();
		myLegion.setPosition(5, 50);
		GameController.legionScreen.setSearchText("返回");
	}

	/**
	 * At the last page it returns false and leaves currentPage unchanged; with pageCount 0 it
	 * never advances.
	 */
	public boolean nextPage() {
		boolean hasNext;
		if (currentPage < pageCount) {
			currentPage++;
			hasNext = true;
		} else
			hasNext = false;
		return hasNext;
	}

	public boolean previousPage() {
		boolean hasPrevious;
		if (currentPage > 1) {
			hasPrevious = true;
			currentPage--;
		} else
			hasPrevious = false;
		return hasPrevious;
	}

}
