/*
 * Per-creature overlay that draws an icon, a name and a status icon above its owner and keeps two
 * server-fed lists. readProfile replaces the whole profile, including the badges, and empties the
 * effect list. readEffects then applies incremental effect records keyed by each TaskChain's
 * count. A removal record also prunes effects on every creature in the scene through
 * removeExpiredEffects.
 */
package com.app.actor;

import com.app.GameMain;
import com.a.net.GameController;
import com.app.task.TaskBase;
import com.app.task.TaskChain;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.input.touch.AnimatedSprite;
import com.cyvolia.input.touch.SceneObject;
import com.cyvolia.input.touch.TouchGroupListener;
import com.cyvolia.io.DataReader;

import java.util.ArrayList;
import java.util.List;

public class TitleComponent implements TouchGroupListener
{
	private AnimatedSprite owner = null;

	public List<TaskBase> badges;

	public String name = "";

	int titleId = -1;

	String guildName = null;

	public List<TaskChain> effects;

	private byte rank = 0;
	
	/** 图标资源id */
	private int iconId = 0;
	
	/**
	 * A value of -1 hides the status icon; 0 and 1 pick fixed slots and any other value picks a
	 * third.
	 */
	private int activeIcon = -1;

    public TitleComponent()
    {
    	badges = new ArrayList<TaskBase>(5);
    	effects = new ArrayList<TaskChain>(10);
    }

    @Override
	public void update()
    {
    	// Intentionally blank: no per-tick logic needed
    }

    /**
     * Scans every creature in the scene, not just this owner, and drops effects whose index is
     * below count and whose state is 1. Each creature's overlay must be a TitleComponent, or the
     * cast throws.
     */
    void removeExpiredEffects(int count)
    {
        List creatures = GameController.sceneObjectManager.creatures;
        if (creatures != null)
            for (int i = 0; i < creatures.size(); i++)
            {
                TitleComponent titleComponent = (TitleComponent) ((AnimatedSprite) creatures.get(i)).getOverlay();

                for (int j = 0; j < titleComponent.effects.size(); j++)
                {
                    TaskChain effect = titleComponent.effects.get(j);
                    // After a removal, j is stepped back so the element that slid into slot j is
                    // checked too.
                    if (effect.getIndex() < count && effect.getState() == 1)
                        titleComponent.effects.remove(j--);
                }
            }
    }

    @Override
	public void readData(DataReader reader)
    {

    }

    @Override
	public void setOwner(SceneObject h)
    {
        this.owner = (AnimatedSprite)h;
    }

    @Override
	public void draw(Graphics g)
    {
        TextMetrics fm = g.getFont();
        // Icon and name use a size-22 font; the caller's font is restored before the status icon
        // is drawn.
        g.setFont(TextMetrics.forSize(22));
        int xPos = GameController.sceneManager.getScreenX(this.owner);
        // The cursor starts at the top of the owner's animation and moves up past each item drawn.
        int yPos = GameController.sceneManager.getScreenY(this.owner) - this.owner.animation.getBottom();
        Sprite icon = null;

        if(iconId > 0) {
            icon = ResourceStore.loadSlot(iconId);
            if (icon != null) {
                yPos -= icon.getSourceHeight();
                icon.drawAligned(g, xPos - (icon.getSourceWidth() / 2), yPos, 0);
            }
        }
        if (name != null){
            GameMain.drawOutlinedText(g, name, xPos, yPos, 3, 5520909, 16772426);
            // The name lifts the cursor only 10 pixels, so the status icon sits just above it.
            yPos -= 10;
        }

        g.setFont(fm);
        if(activeIcon >= 0) {
            icon = ResourceStore.loadSlot(activeIcon==0?3238:activeIcon==1?2576:4503);
            if (icon != null) {
            	xPos = xPos - (icon.getSourceWidth() / 2);

            	// lift the icon by 2 pixels every tenth frame
            	if(GameHost.getFrameNumber()%10==0) {
            		icon.drawAligned(g, xPos, yPos - icon.getSourceHeight()-2, 0);
            	} else {
            		icon.drawAligned(g, xPos, yPos - icon.getSourceHeight(), 0);
            	}
            }
        }
    }

    public int getTitleId(){
        return titleId;
    }

    public void setActiveIcon(int aiIcon){
    	this.activeIcon = aiIcon;
    }

    public void readEffects(DataReader reader)
    {
        // Each record is a kind byte, a key and an index, followed by further fields read by
        // loadFrom unless the kind is 3. The stream position therefore depends on loadFrom
        // consuming exactly its part.
        byte b = reader.readByte();
        for (int i = 0; i < b; i++){
            byte suc = reader.readByte();
            int power = reader.readCount();
            int speed = reader.readCount();
            // Kind 3 removes the first effect with this key, then prunes effects below the index
            // across all creatures.
            if (suc == 3){
                for (int j = 0; j < effects.size(); j++)
                    if (effects.get(j).getCount() == power){
                        effects.remove(j);
                        break;
                    }
                removeExpiredEffects(speed);
            }else{
                TaskChain effect = null;
                for (int j = 0; j < effects.size(); j++)
                    if(effects.get(j).getCount() == power)
                    {
                        effect = effects.get(j);
                        effect.loadFrom(reader, suc);
                        break;
                    }
                // No effect with this key exists yet, so a new one is created with the key and
                // index before loading.
                if(effect == null){
                    effect = new TaskChain();
                    effect.setCount(power);
                    effect.setIndex(speed);
                    effect.loadFrom(reader, suc);
                    effects.add(effect);
                }
            }
        }
    }

    @Override
	public void drawOverlay(Graphics g)
    {
    	g.drawBitmapAnchored(ResourceManager.getInstance().getSlot(5208).getBitmap(), GameController.sceneManager.getScreenX(this.owner), GameController.sceneManager.getScreenY(this.owner), 3);
    }
    
    public void readProfile(DataReader reader) {
    	// Both lists are emptied first, so a profile replaces earlier state rather than merging
    	// with it.
    	badges.clear();
        effects.clear();
        
        titleId = reader.readCount();
        iconId = reader.readCount();
        
        name = reader.readString();
        guildName = reader.readString();
        rank = reader.readByte();
        
        byte count = reader.readByte();//badge count
        for(int i=0; i< count; i++){
        	TaskBase taskBase = new TaskBase();
        	byte type = reader.readByte();
        	// A type of -1 marks an empty badge entry with no further bytes; it still counts
        	// toward the loop.
        	if(type==-1) {
        		continue;
        	}
        	taskBase.flag = type;
        	taskBase.count = reader.readInt();
        	taskBase.title = reader.readString();
        	badges.add(taskBase);
        }
    }
}
