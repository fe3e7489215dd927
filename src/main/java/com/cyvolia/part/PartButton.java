package com.cyvolia.part;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;

/**
 * 按钮是一种简单的可交互组件，主要作用是处理按钮事件。
 * <p>
 * 多个按钮可以组成一个群组，保证按钮之间的互斥性。比如一个单选按钮，最终只会有一个能够被选中。
 */
public class PartButton extends FadingElement {
    
    /**
     * Pointer handler shared by all buttons.
     */
    private static final PointerAdapter HANDLER = new ButtonHandler();
    
    /**
     * The selected state of current button
     * @see       #isSelected()
     */
    boolean selected;

    /**
     * Indicate work mode: 1 toggles on each press, 2 acts as a radio button within its group.
     */
    protected byte mode;

    /**
     * The button group which current button belongs to.
     */ 
    protected ButtonGroup group = null;

    /**
     * Type 81 is the value PartContainer.addPart checks to register a child as a button.
     */
    public PartButton() {
        type = 81;
        // Every button registers this one shared handler instance, so any state the handler
        // records is shared by all buttons.
        addInputListener(HANDLER);
    }

    /**
     * Set button's group. The buttons with same group only have one button which can be checked.
     * @param grp         button group   
     * @see   ButtonGroup#addButton(PartButton)
     */
    public void setGroup(ButtonGroup grp) {
        // A non-null group sets the field through addButton, which throws if this button is
        // already in a group. Null only clears the field here; use ButtonGroup.removeButton to
        // also drop it from the group's list.
        if (grp != null) {
            grp.addButton(this);
        } else {
            this.group = null;
        }
    }

    /**
     * Handle pointer down event.
     * @param e           Pointer event received
     */
    @Override
    protected boolean onPointerDown(TouchEvent e) {
        return super.onPointerDown(e);
    }

    /**
     * Set current button's work mode.
     * @param mode        Work mode
     */
    public void setMode(byte mode) {
        this.mode = mode;
    }

    @Override
    protected boolean onPointerUp(TouchEvent e) {

        boolean o = super.onPointerUp(e);
        
        if (group != null) {
        }
        return o;
    }

    @Override
    protected boolean onPointerMove(TouchEvent e) {
        
        int px = (int) e.getX();
        int py = (int) e.getY();
        
        boolean o = super.onPointerMove(e);
        // Pointer left a grouped button: drop the pressed state
        if (group != null && !this.contains(px, py)) {
            this.state = 0;
        }
        
        return o;
    }

    /**
     * Set the button's "selected" value.
     * @param select      Is button selected 
     */
    public void setSelected(boolean select) {
        // Only a real change acts, so repeated calls with the same value never reach the group.
        if (this.selected != select) {
            this.selected = select;
            // Only mode 2 reports to the group. selectButton writes the other buttons' fields
            // directly, so this method is not re-entered.
            if (mode == 2 && group != null) {
                group.selectButton(this, select);
            }
        }
    }

    /**
     * Is button selected 
     * @return            selected value
     */
    public boolean isSelected() {
        return selected;
    }
    
    /**
     * Whether the button is held down (state 1).
     */
    public boolean isPressed() {
        return state == 1;
    }

    /**
     * Sets or clears the held-down state (state 1).
     */
    public void setPressed(boolean pressed) {
        this.state = (byte) (pressed ? 1 : 0);
    }

    /**
     * Whether the button is pressed or selected.
     */
    public boolean isHighlighted() {
        // State 1 is the pressed state; state 0, set on drag or when the pointer leaves, clears
        // it.
        return state == 1 || selected;
    }
    
}
