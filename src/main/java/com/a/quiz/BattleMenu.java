/*
 * Builds a column of four buttons at the right edge and owns an info panel and a list panel,
 * forwarding server data to them. Three buttons ask the list panel to load a category, and one
 * sends its request directly. selectedEntry remembers the row whose start or stop request is
 * pending, so the later reply updates that row's paused flag and seconds. setShown mirrors
 * visibility to the info panel but only ever hides the list panel, which showCategory opens.
 */
package com.a.quiz;

import com.app.TipWindow;
import com.app.FloatingToast;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.game.session.Game;
import com.a.ui.LabelButton;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.part.Widget;
import com.cyvolia.io.DataReader;

public class BattleMenu extends SceneView
{
	 int savedScroll = 0;
    public BattleMenu()
    {
        touchBlocking = false;
        enabled = false;
        
        infoPanel = new InfoPanel(this);
        listPanel = new EntryList(this);
    }
    
    @Override
    public void onShow()
    {
        // Buttons are created on the first show only and stacked with a 10 px gap.
        if(killButton==null){
        	killButton = new LabelButton("击杀驻军");
        	killButton.setImageIds(2593, 3268);
        	killButton.setPosition(0,  0);
        	killButton.setSize(100, killButton.getHeight());
        	addChild(killButton);
        }
        if(captureButton==null){
        	captureButton = new LabelButton("抢夺据点");
        	captureButton.setImageIds(2593, 3268);
        	captureButton.setPosition(0,  killButton.getHeight()+10);
        	captureButton.setSize(100, killButton.getHeight());
        	addChild(captureButton);
        }
        if(otherButton==null){
        	otherButton = new LabelButton("其它势力");
        	otherButton.setImageIds(2593, 3268);
        	otherButton.setPosition(0,  otherButton.getHeight()*2+20);
        	otherButton.setSize(100, otherButton.getHeight());
        	addChild(otherButton);
        }
        if(armyButton==null){
        	armyButton = new LabelButton("军团技能");
        	armyButton.setImageIds(2593, 3268);
        	armyButton.setPosition(0,  otherButton.getHeight()*3+30);
        	armyButton.setSize(100, otherButton.getHeight());
        	addChild(armyButton);
        }
        setSize(killButton.getWidth(), killButton.getHeight()*4+30);
        // Pins the menu 20 px from the right edge and the list just left of it: on an 800 px wide
        // screen with 100 px buttons, the menu sits at x 680 and the 260 px list at x 420.
        setPosition(GameEngine.getScreenWidth()-width-20, 100);
        listPanel.setPosition(getX()-listPanel.getWidth(), 100);
    }
    private LabelButton killButton = null;
    private LabelButton captureButton = null;
    private LabelButton otherButton = null;
    private LabelButton armyButton = null;
    
    private InfoPanel infoPanel = null;
    private EntryList listPanel = null;
    
    @Override
    public void setShown(boolean shown)
    {
        super.setShown(shown);
        infoPanel.setShown(shown);
        if(!shown) listPanel.setShown(false);
    }
    
    @Override
    public void hide()
    {   
    }
    
    @Override
    public void onPress(Widget sender, TouchEvent evt)
    {
        if(sender==killButton) {
            listPanel.showCategory(1608);
        } else if(sender==captureButton) {
            // Capture skips the list and sends its request at once, showing the loading screen
            // while waiting.
            ServerConnection.instance.sendGamePacket(PacketHandler.newPacket(1610));
            Game.loadingScreen.showCentered();
        } else if(sender==otherButton) {
        	listPanel.showCategory(1609);
        }else if(sender==armyButton) {
        	listPanel.showCategory(1613);
        }
    }
    
    /**
     * Replaces all five info panel strings in one read.
     */
    public void readData(DataReader da)
    {
        infoPanel.removeChildListener(da);
    }
    
    public void showMessage(DataReader da)
    {
        String msg = da.readString();
        FloatingToast.show(msg);
        TipWindow.dismissAll();
    }
    
    /**
     * Updates a single info panel field, chosen by a leading index byte.
     */
    public void onInfoSet(DataReader da)
    {
        infoPanel.addChildListener(da);
    }
    
    /**
     * Set by the list panel just before it sends a start or stop request for a row.
     */
    ActionRow selectedEntry = null;
    
    
    /**
     * Fills the list with in-use rows, read until a level of -1.
     */
    public void onListFilled(DataReader da)
    {
        listPanel.addChildListener(da);
        TipWindow.dismissAll();
    }
    
    public void onSkillStarted(DataReader da)
    {
        // With no selected row, the reply is left unread.
        if(selectedEntry==null) return;
        // The reply carries a short seconds count, then a flag that marks the row paused, then a
        // toast message.
        selectedEntry.remainingSeconds = da.readShort();
        boolean stateChanged = da.readBoolean();
        if(stateChanged) {
            selectedEntry.paused = true;
        }
        String msg = da.readString();
        FloatingToast.show(msg);
        Game.loadingScreen.setShown(false);
    }
    
    public void onSkillStopped(DataReader da)
    {
        if(selectedEntry==null) return;
        boolean stateChanged = da.readBoolean();
        if(stateChanged) {
            selectedEntry.paused = false;
        }
        String msg = da.readString();
        FloatingToast.show(msg);
        Game.loadingScreen.setShown(false);
    }

	/**
	 * Fills the list with count-prefixed idle rows, the same as removeChildListener below.
	 */
	public void addChildListener(DataReader da) {
		listPanel.removeChildListener(da);
		TipWindow.dismissAll();
	}

	public void removeChildListener(DataReader da) {
		listPanel.removeChildListener(da);
		TipWindow.dismissAll();
	}

	/**
	 * Shifts the menu 75 px left and saves the old x. Pair each call with popScroll, because a
	 * second push would save the shifted x.
	 */
	public void pushScroll() {
		savedScroll = x;
		x -= 75;

	}

	public void popScroll() {
		x = savedScroll;
	}
}
