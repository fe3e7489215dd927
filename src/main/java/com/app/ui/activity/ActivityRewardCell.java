/*
 * A single reward cell whose look and tap behavior follow a state byte read from the server. In
 * state 1 it is highlighted with a pulsing overlay and a tap sends a claim request; in other
 * states a tap shows a popup describing the reward for its threshold. The owning panel feeds it
 * its slice of the status message. removeChildListener handles the claim reply by moving the
 * active cell to state 3 and toasting the reward text.
 */
package com.app.ui.activity;

import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.ui.MessageDialog;
import com.a.ui.PhaseCounter;
import com.app.TipWindow;
import com.app.FloatingToast;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.ImageElement;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.ui.cache.ResourceManager;

public class ActivityRewardCell extends ImageElement {
	short points;  int coins;  byte stamina;  byte state;  String extra; 
	boolean highlighted;
	int threshold;
	private StringBuilder textBuilder = new StringBuilder();
	private MessageDialog label = new MessageDialog(true);
	/**
	 * Indexed by the cell's position in ActivityPanel; these match the bar tiers in
	 * updateActivityBar.
	 */
	public static final int[] THRESHOLDS = { 30,50, 80, 120  };
	
	private final PointerAdapter listener = new com.app.ui.activity.ActivityRewardListener(
			this);
	private final PhaseCounter random = new PhaseCounter();
	
	public ActivityRewardCell() {
		super();
		this.setVisible(true);
		this.addInputListener(listener);
	}
	
	void handlePress(ActivityRewardCell owner) {
		String span;
		if (owner.state == (byte) 1)  sendPoints(owner.points);
		else {
			span = "" + owner.threshold;
			// State 2 picks the alternative wording; the threshold number leads, e.g. "50"
			// followed by the label.
			span =owner.state == 2 ? span + "活跃值可获得 :" : span + "活跃值获得 :";
			 label.showAlert(span, buildText(true));
			 // Assigned as the detail panel's popup so that panel can show it.
			 GameController.questScreen.detailPanel.popup = label;
		}
	}
	
	private String buildText(boolean z) {
		// The builder is reused across calls, so it is emptied first.
		textBuilder.delete(0, textBuilder.length());
		if (stamina > 0) {
			textBuilder.append(HtmlBuilder.font("体力+")).append(stamina)
					.append(HtmlBuilder.lineBreak());
		}
		if (coins > 0) {
			textBuilder.append(HtmlBuilder.font("银币+")).append(coins)
					.append(HtmlBuilder.lineBreak());
		}
		// The toast in removeChildListener passes false to leave extra out.
		if (z)  textBuilder.append(extra);
		return (textBuilder.toString());
	}
	
	public void addChildListener(ProtocolMessage message) {
		state =message.getByte();
		switch (state) {
		case 1:   setImageId(3031); setHighlighted(true);  break;
		case 2:    setImageId(4468);  break;
		case 3:    setImageId(3522);  break;
		default:
		}
		// Reward fields are read after the state byte only while the detail panel's active flag is
		// set. ActivityPanel clears that flag after its first successful parse, so later parses
		// read only the state byte.
		if (GameController.questScreen.detailPanel.active) {
			
			points = message.getShort();  coins = message.getInt();
			stamina = message.getByte();   extra = message.getString();  buildText(true);
		}
	}
	
	@Override
	public void drawSelf(Graphics g, int px, int py, int paintRegion) {
		super.drawSelf(g, px, py, paintRegion);
		 if (!highlighted) return;
		Sprite slot = ResourceManager.getInstance().getSlot(2992);
		if (slot == null) return;
		// The alpha is saved and restored so the pulse fades only the overlay, not what draws
		// after it.
		int originalAlpha = g.getAlpha();
		g.setAlpha(random.advance(10));
		slot.drawAligned(g, px - 10, py - 10, 0);
		g.setAlpha(originalAlpha);
	}
	
	  void sendPoints(short points) {
		   ReplyMessage packet =PacketHandler.newPacket(7824);   packet.writeShort(points);  
		   ServerConnection.instance.sendGamePacket(packet); 
		   TipWindow.enableLayer();
		
	}
	void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
	public void removeChildListener(ProtocolMessage message) {
		if (message.getByte()  == 0) {
		// Updates the cell the listener recorded as pressed; the toast text is built from this
		// cell's own reward fields.
		ActivityRewardCell cell =GameController.questScreen.detailPanel.activityPanel.activeCell;   cell.setImageId(3522); 
		 FloatingToast.show(buildText(false));    cell.state = 3;
		}
		else    FloatingToast.show(message.getString());
		// The highlight is cleared and the wait layer dropped on both outcomes.
		setHighlighted(false);  TipWindow.disableLayer();
	}
}
