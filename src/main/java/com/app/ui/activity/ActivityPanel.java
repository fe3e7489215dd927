/*
 * Shows the activity-points strip: a progress bar whose scale steps through four tiers, the
 * current value as a number, and one reward cell per tier. addChildListener parses a status reply:
 * it reads the value and cell count, builds the cells once, and lets each cell read its own part
 * of the same message in order. It then clears the detail panel's active flag, which decides
 * whether cells read reward details. sendReward posts a request and raises the wait layer.
 */
package com.app.ui.activity;

import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.ui.ProgressBar;
import com.app.TipWindow;
import com.app.FloatingToast;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;

public class ActivityPanel extends ShellWidget {
	/**
	 * Set by ActivityRewardListener to the pressed cell; ActivityRewardCell.removeChildListener
	 * changes that cell's image and state.
	 */
	public ActivityRewardCell activeCell;
	ProgressBar bar = new ProgressBar();
	int activityValue; ActivityRewardCell[]  cells;

	public ActivityPanel(ShellWidget parent) {
		super();
		if (parent == null) {
			throw new NullPointerException("活力值面板不存在父控件" + parent);
		}
		bar.showValue=false;
		 bar.setSize(530, 16);  bar.setPosition(35, 39);
		 this.addChild(bar);
		parent.addChild(this);
		Sprite spSlot = ResourceStore.loadSlot(4734, true);
		setSize(spSlot.getSourceWidth(), spSlot.getSourceHeight());
		// Uses the height from setSize above, so the panel sits flush with the parent's bottom
		// edge, 10 pixels from the left.
		setPosition(10, parent.getHeight() - height);
	}

	private final void createCells(int length) {
		// Cells are created only on the first reply; later replies reuse the same array.
		if (cells==null) {
		 cells =new ActivityRewardCell[length];
		for (int i = 0; i < cells.length; i++) {
			 cells[i] =new ActivityRewardCell();
			 this.addChild(cells[i]);
			 cells[i].setVisible(true);
			 cells[i].setImageId(4468); 
			 // Cells are spaced by cell width plus 80, starting at x=115: cell 0 sits at 115 and
			 // cell 1 at width+195.
			 cells[i].setPosition((cells[i].getWidth() +80) * i + 115, 10);
		}
	  }
	  
	}
	
	public void sendReward(boolean receive) {
		ReplyMessage packet = PacketHandler.newPacket(7823);
		packet.writeBoolean(receive);   
		ServerConnection.instance.sendGamePacket(packet);   
		TipWindow.enableLayer(); 
	}
	
	public void addChildListener(ProtocolMessage message) {

		// A leading 0 byte marks success. A short value, a byte cell count and each cell's fields
		// follow, so the read order here must match the message layout.
		if (message.getByte() == 0) {
			activityValue =(message.getShort()); updateActivityBar(); byte size = message.getByte();  createCells(size);
			for (int i = 0; i < size; i++) {
				ActivityRewardCell cell = cells[i];
				cell.threshold =  ActivityRewardCell.THRESHOLDS[i]; cell.addChildListener(message);
			}
			GameController.questScreen.detailPanel.active = false;
		}
		else FloatingToast.show(message.getString()); TipWindow.disableLayer();
	}
	
	void updateActivityBar() {
		// Picks the smallest tier that holds the value and scales the bar to it. For example, 45
		// falls in the 50 tier, giving a 240-wide bar filled 45 of 50. Values over 120 use the
		// last tier.
		if (activityValue <=30) {bar.setSize(95, 15);  bar.setProgress(activityValue,30);}
		else if (activityValue <= 50) {	  bar.setSize(240, 15);   bar.setProgress(activityValue,50);  }
		else if (activityValue <= 80) {	bar.setSize(380,15);   bar.setProgress(activityValue,80);     }
		else {	bar.setSize(520, 15);  bar.setProgress(activityValue,120);  }
	}
	
	@Override
	public void drawSelf(Graphics g, int px, int py, int paintRegion) {
		Sprite slot = ResourceManager.getInstance().getSlot(4734);
		if (slot != null) slot.drawAligned(g, px, py, 0);
		// Negative values leave only the background drawn.
		if (activityValue < 0) return;
		slot = ResourceManager.getInstance().getSlot(3856);
		if (slot != null) {  int x =px + width - 90;  int y =py + 60;  slot.drawNumber(g, x, y, activityValue, 0, false);
		}
	}
}
