/*
 * Shows a scrollable list of ActionRow entries for the category chosen in the battle menu, and
 * turns taps on rows into server requests. Rows are pooled in entries and reused by position, so
 * each refill overwrites earlier rows instead of allocating new ones. Two wire formats fill the
 * list: a -1-terminated list of in-use rows and a count-prefixed list of idle rows. The stored
 * category only selects the title drawn at the top.
 */
package com.a.quiz;

import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.cyvolia.color.Colors;
import com.game.session.Game;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.Widget;
import com.cyvolia.io.DataReader;

import java.util.ArrayList;
import java.util.List;

class EntryList extends SceneView
{
    final BattleMenu owner;

	public EntryList(BattleMenu owner) {
		this.owner = owner;
		enabled = false;
		touchBlocking = false;
		// The list height leaves 230 px of the screen free, and the panel adds 10 px of width and
		// 60 px of height around it for the frame and title.
		listView.setSize(250, GameEngine.getScreenHeight() - 230);
		listView.setPosition(5, 50);

		setSize(listView.getWidth() + 10, listView.getHeight() + 60);

		addChild(listView);
	}

	private List<ActionRow> entries = new ArrayList<ActionRow>();
	private GridScrollPanel listView = new GridScrollPanel();

	@Override
	public void onPress(Widget sender, TouchEvent evt) {
		if (super.isTapOnTarget(evt)) {
			setShown(false);
		} else if (sender instanceof ActionRow) {
			ActionRow row = (ActionRow) sender;
			if (row.inUse) {
				if (row.paused) {
					// Remember the row so the start or stop reply can update it. Paused rows send
					// one opcode and running rows another, both carrying the row level.
					this.owner.selectedEntry = row;
					ReplyMessage reply = PacketHandler
							.newPacket(1614);
					reply.writeInt(row.level);
					ServerConnection.instance.sendGamePacket(reply);
					Game.loadingScreen.showCentered();
				} else {
					this.owner.selectedEntry = row;
					ReplyMessage reply = PacketHandler
							.newPacket(1615);
					reply.writeInt(row.level);
					ServerConnection.instance.sendGamePacket(reply);
					Game.loadingScreen.showCentered();
				}
			} else {
				// For idle rows the tap x picks the action: below 150 opens the player dialog, and
				// anything else sends the row's long value.
				if (evt.getX() < 150) {
					GameController.playerActionDialog.show(row.remainingSeconds,
							row.name);
				} else {
					ReplyMessage reply = PacketHandler
							.newPacket(1611);
					reply.writeLong(row.remainingSeconds);
					ServerConnection.instance.sendGamePacket(reply);
					Game.loadingScreen.showCentered();
				}
			}
		}
	}

	public void addChildListener(DataReader da) {
		// Children are removed but pooled rows are kept, so surplus rows from an earlier, longer
		// fill are simply not re-added.
		listView.removeAllChildren();
		int index =0;
		while (true) {
			ActionRow row;
			int level = da.readInt();
			// -1 ends the list
			if (level == -1) {
				break;
			}

			if (index < entries.size()) {
				row = entries.get(index);
			} else {
				row = new ActionRow(owner);
				entries.add(row);
			}
			index++;

			// Record layout: int level (already read), then name, paused flag and short seconds.
			row.inUse = true;
			row.setSize(250, 30);
			row.level = level;
			row.name = da.readString();
			row.paused = da.readBoolean();
			row.remainingSeconds = da.readShort();
			listView.addChild(row);
		}

		listView.setLayoutMode(1);
		listView.layoutItems(1000, 1, 10, 10);
	}
    
    
    private int category;
    public void showCategory(int category)
    {
        this.category = category;
        // The category number is used directly as the request opcode; the list itself arrives
        // later through the battle menu.
        ReplyMessage rep = PacketHandler.newPacket(category);
        ServerConnection.instance.sendGamePacket(rep);
        Game.loadingScreen.showCentered();
        setShown(true);
    }
    
    public void removeChildListener(DataReader da)
    {
        listView.removeAllChildren();
        // Record layout after the short count: long value, name, short level, description. A count
        // of 0 leaves the list empty.
        short size = da.readShort();
        for(int i=0;i< size;i++) {
            ActionRow row;
            if(i<entries.size()){
                row = entries.get(i);
            }else{
                row = new ActionRow(owner);
                entries.add(row);
            }
        
            row.inUse = false;
            row.setSize(250, 30);
        
            row.remainingSeconds = da.readLong();
            row.name = da.readString();
            row.level = da.readShort();
            row.description = da.readString();
            listView.addChild(row);
        }
        listView.setLayoutMode(1);
        listView.layoutItems(1000, 1, 10, 10);
    }
    
    @Override
    protected void drawSelf(Graphics g, int x, int y, int alpha)
    {
        ResourceStore.loadSlot(2888).drawFrameAt(g, x, y, width, height);
        Sprite sprite = ResourceStore.loadSlot(3066);
        sprite.drawAligned(g, 0+(getWidth()-sprite.getSourceWidth())/2+x, y + 20 + TextMetrics.getDefault().getHeight(), 0);
        ResourceStore.loadSlot(3467).drawAligned(g, x+width-40, y + 10, 0);
        g.setDrawColor(Colors.WHITE);
        // Any category other than 1608 or 1609, such as 1613, gets the third title.
        if(category==1608){
        	g.drawText("击杀驻军列表", x+width/2, y +20, 3);
        }else if(category==1609){
        	g.drawText("其它势力列表", x+width/2, y +20, 3);
        }else{
        	g.drawText("军团技能列表", x+width/2, y +20, 3);
        }

    }
    
    @Override
    public void hide()
    {
    }

}
