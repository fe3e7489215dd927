package com.cyvolia.part;

import java.util.ArrayList;

/**
 * A buttons group which contains a set of one-choice buttons. Only one button can be 
 * checked at any time. Click it will make it checked and other buttons unchecked.
 * <p>
 */
public class ButtonGroup {
    
    /**
     * All the buttons contained.
     */
    ArrayList<PartButton> buttons = null;

    /**
     * The button which is checked.
     */
    PartButton selectedButton = null;
    
    /**
     * The button group ID
     */
    int groupId = 0;

    /**
     * Creates an empty group.
     */
    public ButtonGroup() {
        buttons = new ArrayList<PartButton>();
    }

    /**
     * Get buttons count.
     * @return the buttons` count added.
     */
    public int getCount() {
        return buttons.size();
    }

    /**
     * Get button by index.
     * @param i           The index of button required 
     * @return            {@link  PartButton button}
     */
    public PartButton getButton(int i) {
        return buttons.get(i);
    }

    /**
     * Add button to group.
     * if the button added is selected, deselect that button selected in this group.
     * @param b           target button
     */
    public void addButton(PartButton b) {
        // A button belongs to at most one group. clear, removeButton and removeButtonAt reset the
        // field, so re-adding is allowed after them.
        if (b.group != null) {
            throw new IllegalArgumentException("重复添加，一个 PartButton 只能被添加进一个 PartButtonGroup");
        }
        
        //Deselect that button selected in this group
        if (b.isSelected()) {
            if (selectedButton == null) {
                selectedButton = b;
            } else {
                selectedButton.setSelected(false);
                selectedButton = b;
            }
        }
        
        b.group = this;
        buttons.add(b);
    }

    /**
     * Select or deselect a button.
     * @param b           target button
     * @param topop       select value
     */
    protected void selectButton(PartButton b, boolean topop) {
        // The old selection's field is cleared directly rather than through setSelected, so the
        // group is not called back. With topop false the old one is left alone and b still becomes
        // selectedButton, now unselected.
        if (selectedButton != null && topop) {
            selectedButton.selected = false;
        }
        selectedButton = b;
        selectedButton.selected = topop;
    }

    /**
     * Clear all the buttons in group, and reset default value. 
     */
    public void clear() {
        // The buttons keep their selected flags; only their group links are cleared.
        selectedButton = null;
        for (int i = 0; i < buttons.size(); i++) {
            PartButton btn = buttons.get(i);
            btn.group = null;
        }
        buttons.clear();
    }

    /**
     * remove the button at given position and set default value.
     * @param i           index
     */
    public void removeButtonAt(int i) {
        // remove(i) throws for an index out of range. The selection is dropped only when the
        // removed button is the current, selected one.
        PartButton btn = buttons.remove(i);
        if (btn != null) {
            btn.group = null;
            if (btn.isSelected() && btn == selectedButton) {
                selectedButton = null;
            }
        }
    }

    /**
     * Remove button from group.Set its default value.
     * @param b           target button
     */
    public void removeButton(PartButton b) {
        // The group field is cleared even when b was not in this list.
        b.group = null;
        boolean o = buttons.remove(b);
        if (o && b.isSelected() && b == selectedButton) {
            selectedButton = null;
        }
    }

    /**
     * Get the selected button.
     * @return target button
     */
    public PartButton getSelected() {
        return selectedButton;         
    }

    /**
     * Select a button by given position.
     * @param i           index
     */

    public void selectIndex(int i) {
        if (selectedButton != null) {
            selectedButton.setSelected(false);
        }
        // Any exception from the lookup or from setSelected is swallowed, so an out-of-range index
        // only deselects.
        try {
            PartButton btn = buttons.get(i);
            btn.setSelected(true);
        } catch (Exception ex) { 
	    }
    }

    /**
     * Deselect the buttons which selected before.
     */
    public void clearSelection() {
        if (selectedButton != null) {
            selectedButton.setSelected(false);
        }
        selectedButton = null;
    }
}
