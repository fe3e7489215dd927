/*
 * Panel that on first use sizes itself 100 by 220 smaller than the screen and adds a paged scroll
 * list and a page indicator. It then splits Game.servers into pages, each a grid of 199 by 57
 * cells with 20-pixel gaps. The first call always builds the pages; later calls rebuild them from
 * the current list only when schedule is true.
 */
package com.a.login;

import com.game.session.Game;
import com.a.ui.ImageStack;
import com.cyvolia.host.Graphics;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.DirectionalScrollPanel;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;

import java.util.ArrayList;

public class ServerListPanel extends Widget {
	DirectionalScrollPanel list = null;
	private ImageStack layout = new ImageStack();

	final int cellWidth = 20;
	final int cellHeight = 20;
	final int panelWidth = 199;
	final int panelHeight = 57;

	@Override
	protected void drawSelf(Graphics g, int x, int y, int w) {
		ResourceStore.loadSlot(2422).drawFrameAt(g, x, y, width, height);
	}

	@Override
	protected void onStateChange(int state) {
	}

	public void setShown(boolean schedule) {
		if (list == null) {
			setSize(GameEngine.getScreenWidth() - 100, GameEngine.getScreenHeight() - 220);
			list = new DirectionalScrollPanel();
			addChild(list);
			list.setPosition(22, 20);
			list.setSize(width - 44, height - 40);
			list.setPaged(true);

			setPosition(50, 110);
			addChild(layout);

			schedule = true;
		}
		if (schedule) {
			// The usable area is the panel minus 10 pixels on each side.
			int listWidth = width - 2 * 10;
			int listHeight = height - 2 * 10;

			// servers are laid out in pages of columns x rows cells
			int panelColumns = listWidth / (panelWidth + cellWidth);
			// E.g. a 900 by 500 area gives 900 / 219 = 4 columns and 500 / 77 = 6 rows, so 24
			// servers per page.
			int panelRows = listHeight / (panelHeight + cellHeight);
			int panelAreaWidth = panelWidth * panelColumns + (panelColumns - 1) * cellWidth;
			int panelAreaHeight = panelHeight * panelRows + (panelRows - 1) * cellHeight;

			list.removeAllChildren();
			ArrayList<ServerEntry> servers = Game.servers;
			if (servers.size() > 0) {
				int pageSize = panelColumns * panelRows;

				// The outer loop advances only through the inner loop's i++, so each page takes up
				// to pageSize servers in list order.
				for (int i = 0; i < servers.size();) {
					ShellWidget page = new ShellWidget();
					for (int j = 0; (j < pageSize) && (i < servers.size()); i++, j++) {
						ServerEntry p = servers.get(i);
						// Cell position from the index on the page, e.g. j 5 with 4 columns is
						// column 1, row 1, at 219, 77.
						p.setPosition((j % panelColumns) * (panelWidth + cellWidth),
								(j / panelColumns) * (panelHeight + cellHeight));
						page.addChild(p);
					}

					page.setSize(panelAreaWidth, panelAreaHeight);
					list.addChild(page);
				}

				layout.bind(list);
				// The indicator is bound to the list and centred 16 pixels above the panel bottom.
				layout.setPosition((width - layout.getWidth()) / 2, height - 16);
			}
		}
	}
}
