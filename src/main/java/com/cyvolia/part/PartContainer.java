package com.cyvolia.part;

import com.cyvolia.io.DataReader;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Logger;

import java.util.ArrayList;

/**
 * A screen container which contains texts and spritesWidgets. Being used in a Part Screen.
 */
public class PartContainer extends Widget {
    
    public int      extraValue;

    /**
     * The elements count after reading data
     */
    private int       baseCount;

    /**
     * Text input list
     */
    ArrayList<TextInput> labels = null;

    /**
     * Button group container. Manage the buttons`status.
     */
    ArrayList<ButtonGroup> buttonGroups = null;

    /**
     * When set, the size and the part ids are not read from data.
     */
    public boolean    readOnly = false;

    /**
     * Current input which has focus.
     */
    TextInput        focus = null;

    public int        index = 0;

    /**
     * Layout: child count byte, then width and height shorts unless readOnly. Each child has a
     * type byte, an id short unless readOnly (else the id stays -1), and then its own data.
     */
    public final void readData(DataReader reader) {
        int childCount;
        childCount = reader.readByte();
        

        if (!readOnly) {
            width = reader.readShort();
            height = reader.readShort();
        }
           
        int maxId = 0;
        for (int i = 0; i < childCount; i++) {
            byte type = reader.readByte();
            short id = -1;
            if (!readOnly) {
                id = reader.readShort();
            } 

            ShellWidget part;
            if (type == 82) {
                // Type 82 carries x, y, w, h and an image byte inline, and the part comes from the
                // screen instead of the factory.
                short x = reader.readShort();
                short y = reader.readShort();
                short w = reader.readShort();
                short h = reader.readShort();
                byte imageId = reader.readByte();
                part = GameEngine.getScreen().createView(imageId, id, x, y, w, h);
                // A null part is skipped and counts toward neither maxId nor the children.
                if (part == null) {
                    continue;
                }
            } else { 
                part = ElementFactory.create(type);
                if (part == null) {
                    Logger.log("创建Part失败：" + type);
                    continue;
                }
            }
            part.setId(id);
            part.readData(reader);

            // On an id clash, shift the id and retry (at most 100 times)
            int trys = 0;
            // Example: id 7 is tried as 107, 207 and so on until addChild succeeds or the retry
            // limit is passed.
            while (true) {
                try {
                    super.addChild(part);
                    break;
                } catch (Exception ex) {
                    part.setId(part.getId() + 100);
                    
                    trys++;
                    
                    if (trys > 100) {
                        break;
                    }
                }
            }

            addPart(part);
            if (!readOnly) {
                // Uses the id after any shifting. In readOnly mode maxId stays 0, so nextId
                // becomes 1.
                maxId = Math.max(part.getId(), maxId);
            }
        }
        
        nextId = maxId + 1;
        // Children added after this point are removed by trimToBase.
        baseCount = getChildCount();
    }

    /**
     * Registers a text input or a radio button read into current screen.
     * @param widget    Widget read
     */
    void addPart(ShellWidget widget) {
        // The first text input read creates the list and gets focus.
        if (widget.getType() == 80) {
            if (labels == null) {
                labels = new ArrayList<TextInput>(5);
                setFocus((TextInput) widget);
            }
            labels.add((TextInput) widget);
        } else if (widget.getType() == 81) {
            SpriteWidget spr = (SpriteWidget) widget;

            // Only mode 2 buttons are grouped, keyed by overlayId. Each new id creates a group.
            if (spr.mode == 2) {
                if (buttonGroups == null) {
                    buttonGroups = new ArrayList<ButtonGroup>();
                }
                
                ButtonGroup group = getGroup(spr.overlayId);
                if (group == null) {
                    group = new ButtonGroup();
                    buttonGroups.add(group);
                    group.groupId = spr.overlayId;
                }
                group.addButton(spr);
                
                // The first button added to a group becomes its selection unless addButton already
                // recorded one.
                if (group.getSelected() == null) {
                    group.selectButton(spr, true);
                }
            }
        }
    }

    /**
     * Set current TextInput to focus state.
     * @param t           The input which need to focus on
     */ 
    public void setFocus(TextInput t) {
        // The old input loses its focus flag first. Passing null leaves no input focused.
        if (this.focus != null) {
            this.focus.focused = false;
            this.focus = null;
        }
 
        this.focus = t;

        if (this.focus != null) {
            this.focus.focused = true;
        }
    }

    @Override
    protected void drawSelf(Graphics g, int x, int y, int trans) {
    }

    @Override
    protected void onStateChange(int oldState) {
        //Empty implements
    }

    @Override
    protected void paintChildren (Graphics g, int offsetX, int offsetY, int trans) {
        super.paintChildren(g, offsetX, offsetY, trans);
    }


    /**
     * Releases all child elements' allocated resources.
     */
    public void releaseChildren() {
        // Every child is cast to ShellWidget, so only ShellWidgets may be added here. refreshAll
        // relies on the same rule.
        for (int i = 0; i < this.getChildCount(); i++) {
            ShellWidget e = (ShellWidget) this.getChild(i);
            e.releaseResources();
        }
    }
    
    /**
     * Get the button group by given  groupId;
     * @param groupId     groupId of buton group
     */
    public ButtonGroup getGroup(int groupId) {
        // Returns null when no groups exist or none has this id.
        if (buttonGroups != null) {    
            for (int i = 0; i < buttonGroups.size(); i++) {
                ButtonGroup g = buttonGroups.get(i);
                if (g.groupId == groupId) {
                    return g;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * 移除读取数据之后添加进来的所有Parts，然后分离当前容器
     */
    public void trimToBase() {
        int count = getChildCount();
        // Removes from the end down to baseCount, keeping the children read from data. With
        // baseCount 4 and 7 children, it removes indices 6, 5 and 4.
        while (--count >= baseCount) {
            removeChildAt(count);
        }
        detach();        
    }
    
    public void refreshAll() {
        for (int i = 0; i < getChildCount(); i++) {
            ((ShellWidget) getChild(i)).loadResources();
        }
    }

    
}
