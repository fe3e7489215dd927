/*
 * Builds the list view of the mail screen: it adopts MailScene's seven MailRow widgets and adds a
 * select-all icon plus previous, next and delete buttons, each with a listener that calls back
 * into the scene. The constructor needs owner.mailRows already built, and it installs the shared
 * MailItemListener on the owner. drawSelf shows a folder title and the page and capacity labels
 * that MailScene.updatePageInfo fills in.
 */
package com.a.mail;

import com.a.ui.LabelButton;
import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;

// 头
@SuppressWarnings("unused")
class MailToolbar extends Widget {
	
	public MailToolbar(final MailScene owner) {
		this.owner = owner;
		selectAll = false;
		prevButton = null;
		nextButton = null;
		deleteButton = null;
		pageLabel = null;
		capacityLabel = null;
		owner.itemListener = new MailItemListener(owner);
		// One MailItemListener serves the rows and the select-all box, telling them apart by id.
		for (int i = 0; i < 7; i++) {
			this.addChild(owner.mailRows[i]);
			owner.mailRows[i].addInputListener(owner.itemListener);
		}
		this.setSize(800 - 74, 480 - 111);
		this.setPosition(37, 74);
		ShellWidget selectAllBox = new SelectIcon(this, owner);
		selectAllBox.setId(10);
		selectAllBox.addInputListener(owner.itemListener);
		Sprite icon = ResourceStore.loadSlot(3035);
		// The box is 10 px larger than slot 3035, the image MailRow draws beside each row.
		selectAllBox.setSize(icon.getSourceWidth() + 10,
				icon.getSourceHeight() + 10);
		selectAllBox.setPosition(36, 13 + 1);
		this.addChild(selectAllBox);
		// 上一页
		prevButton = new LabelButton("上一页");
		prevButton.addInputListener(new PrevPageListener(this, owner));
		prevButton.setPosition(5 * 4, this.getHeight() - 45);
		this.addChild(prevButton);
		// 下一页
		nextButton = new LabelButton("下一页");
		nextButton.addInputListener(new NextPageListener(this, owner));
		nextButton.setPosition(200, this.getHeight() - 45);
		this.addChild(nextButton);
		deleteButton = new LabelButton("删除选中项");
		deleteButton.addInputListener(new DeleteListener(this, owner));
		// Delete sits 20 px from the right edge; all three buttons share the row 45 px above the
		// bottom.
		deleteButton.setPosition(this.getWidth() - this.deleteButton.getWidth()
				- 5 * 4, this.getHeight() - 45);
		this.addChild(deleteButton);
	}

	@Override
	protected void drawSelf(Graphics g, int x, int y, int w) {
		if (this.owner.currentBox != null) {
			// Kind 2 draws slot 4368 and other kinds 1879, the slots MailScene loads as its outbox
			// and inbox titles.
			if (this.owner.currentBox.kind == 2) {
				g.drawBitmapAt(ResourceStore.loadSlot(4368).getBitmap(), x + 200, y + 25);
			} else {
				g.drawBitmapAt(ResourceStore.loadSlot(1879).getBitmap(), x + 200, y + 25);
			}
			if (pageLabel != null) {
				g.setDrawColor(Colors.WHITE);
				g.drawText(pageLabel, prevButton.getX() + x
						+ prevButton.getWidth() + 5 * 4, this.getHeight() + y
						- 35, 0);
			}
			if (capacityLabel != null) {
				// Red once fewer than 10 slots remain: maxSize 100 with 91 entries leaves 9.
				if ((owner.currentBox.maxSize - owner.currentBox.size()) < 2 * 5) {
					g.setDrawColor(0xFF0000);
				} else {
					g.setDrawColor(Colors.WHITE);
				}
				g.drawText(capacityLabel, nextButton.getX() + x
						+ nextButton.getWidth() + 5 * 4, this.getHeight() + y
						- 35, 0);
			}
		}
	}
	@Override
	protected void onStateChange(int j) {
		
	}
	final MailScene owner;
	boolean selectAll = false;
	LabelButton prevButton = null;
	LabelButton nextButton = null;
	LabelButton deleteButton = null;
	String pageLabel = null;
	String capacityLabel = null;


}
