/*
 * Scrolling grid that works out how many cell columns and rows fit its size, and keeps a
 * ButtonGroup in step with its PartButton children. Adding a child, removing one or clearing them
 * all also updates the selector. setLayoutMode marks mode 1 as vertical, and layoutItems reads
 * that flag, so the mode must be set before layout. The two dialogs are static and shared by every
 * grid.
 */
package com.a.trade;

import com.a.quiz.ClickDispatcher;
import com.a.ui.TradeDialog;
import com.a.ui.TradeWindow;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.PartButton;
import com.cyvolia.part.Widget;

import java.util.List;

public class ItemGrid extends GridScrollPanel {
	public static final TradeDialog tradeDialog = new TradeDialog(
			ClickDispatcher.instance);
	public static final TradeWindow tradeWindow = new TradeWindow();

	List<RankRecord> items;

	boolean vertical;
	private int columns2;
	private int rows2;

	private ButtonGroup selector = new ButtonGroup();

	public ItemGrid() {
		ItemGrid.tradeDialog.setTouchBlocking(true);
		ItemGrid.tradeWindow.setTouchBlocking(true);
	}

	@Override
	public void layoutItems(int x, int y, int width, int height) {
		super.layoutItems(x, y, width, height);
		// The width and height arguments plus 77 give the cell pitch. Example: a 430 by 315 grid
		// laid out with 10 and 10 in vertical mode has 87-pixel cells, giving 4 columns and 3 full
		// rows, rounded up to 4 rows.
		int cellWidth = width + 77;
		int cellHeight = height + 77;
		if (vertical) {
			columns2 = this.width / cellWidth;
			int rows = this.height / cellHeight;
			// round up so a partly visible row still counts
			rows2 = (cellHeight * rows >= this.height ? 0 : 1) + rows;
		} else {
			int columns = this.width / cellWidth;
			// round up so a partly visible column still counts
			columns2 = (cellWidth * columns >= this.width ? 0 : 1) + columns;
			rows2 = this.height / cellHeight;
		}

	}

	@Override
	public void addChild(Widget child) {
		super.addChild(child);
		if (child instanceof PartButton) {
			PartButton button = (PartButton) child;
			selector.addButton(button);
		}
	}

	public List<RankRecord> getItems() {
		return items;
	}

	@Override
	public int getRows() {
		// Clamped to at least 1 because TradePanel.fillGrid takes child counts modulo this value.
		return rows2 >= 1 ? rows2 : 1;
	}

	@Override
	public Widget removeChildAt(int index) {
		Widget targetWidget = super.removeChildAt(index);
		if (targetWidget instanceof PartButton) {
			selector.removeButton((PartButton) targetWidget);
		}
		return targetWidget;
	}

	@Override
	public int getColumns() {
		return columns2 >= 1 ? columns2 : 1;
	}

	@Override
	public void removeAllChildren() {
		// The selector is emptied before the children go, so it never holds buttons the panel has
		// dropped.
		selector.clear();
		super.removeAllChildren();
	}

	@Override
	public void setLayoutMode(int mode) {
		super.setLayoutMode(mode);
		this.vertical = (mode == 1);
	}
}
