/*
 * Shows one child at a time, centred in the group's bounds, and sends pointer events only to that
 * child. The public selection API counts from 1 while selectedIndex counts from 0, so setSelected,
 * getSelected, getChild2 and getSelectedChild convert by one. Adding the first child selects it,
 * and removing children clamps the selection to the last remaining index. Removing all children
 * clears the selection to -1. The pointer handlers share the inherited hitChild, activeChild,
 * pendingChild and dragChild fields: a release consumed by the child makes it pendingChild, and
 * the next press or move tries that child first.
 */
package com.cyvolia.part;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import java.util.ArrayList;

public class ChoiceGroup extends ShellWidget {
    /**
     * index of the displayed selected child.
     */
    private int selectedIndex = -1;
    /**
     * Receivers of onSelect from setSelected; addListener recreates the list if it has been set to
     * null.
     */
    protected ArrayList<ChoiceListener> listeners;

    public ChoiceGroup() {
        listeners = new ArrayList<ChoiceListener>();
    }

    @Override
    public void addChild(Widget child) {
        super.addChild(child);
        // Only the first child added changes the selection; later children leave it where it is.
        if (selectedIndex < 0)
            selectedIndex = 0;
    }

    /**
     * Returns true whether the listener was added now or was already present, so a listener is
     * never stored twice.
     */
    public boolean addListener(ChoiceListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<ChoiceListener>();
        }
        return listeners.contains(listener) ? true : listeners.add(listener);
    }

    @Override
    protected void paintChildren(Graphics g, int mx, int my, int tick) {
        // With no children selectedIndex is -1, so this check keeps get from being called with it.
        if (children.isEmpty())
            return;
        Widget childe = children.get(selectedIndex);
        if (childe.isEnabled()) {
            // The child is re-centred on every paint, which overrides any position set elsewhere;
            // for example a 100 wide group and a 60 wide child give px = 20, and a child wider
            // than the group gets a negative offset.
            int px = (getWidth() - childe.getWidth()) / 2;
            int py = (getHeight() - childe.getHeight()) / 2;
            childe.setPosition(px, py);
            childe.render(g, childe.getX() + mx, childe.getY() + my, tick);

        }
    }

    @Override
    protected boolean onPointerDown(TouchEvent event) {
        activeChild = null;
        int px = (int) event.getX();
        int py = (int) event.getY();
        state = 0;
        // Inside the group, only a child that took the previous release (pendingChild) is offered
        // the press; if it declines, the press goes to the input listeners.
        if (contains(px, py)) {
            if (pendingChild != null) {
                // Converts to group-local coordinates; the next line restores them if the child
                // does not consume the event.
                event.setPosition(px - x, py - y);
                if (pendingChild.dispatchEvent(event)) {
                    // found child that consume the event.
                    hitChild = pendingChild;
                    activeChild = pendingChild;
                    pendingChild = null;
                    return true;
                }
                event.setPosition(px, py);
            }
            pressOutside = false;
            // notify input change.
            if (inputListeners != null) {
                for (int i = 0; i < inputListeners.size(); i++) {
                    inputListeners.get(i).onPress(this, event);
                }
            }
            // Any press inside the group returns true, whether or not the child consumed it.
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean onPointerUp(TouchEvent event) {
        int px = (int) event.getX();
        int py = (int) event.getY();
        // All tracking state is cleared before hit-testing, so a release always ends any drag or
        // pending target.
        hitChild = null;
        activeChild = null;
        pendingChild = null;
        dragChild = null;
        pressOutside = false;
        state = 0;

        if (contains(px, py)) {
            state = 1;
            // delegate release to children.
            event.setPosition(px - x, py - y);
            Widget child;
            // Only the child at selectedIndex is ever dispatched to: other indices are skipped and
            // the loop stops after that one, so children that are not shown never receive the
            // release.
            search_children: for (int i = children.size() - 1; i >= 0; i--) {
                if (i != selectedIndex)
                    continue;
                child = children.get(i);
                if (child.isInteractive()) {
                    if (child.dispatchEvent(event)) {
                        hitChild = child;
                        // Keeping the child as pendingChild lets the next press or move go
                        // straight to it.
                        pendingChild = child;
                        event.setPosition(px, py);
                        return true;
                    }
                }
                break search_children;
            }
            event.setPosition(px, py);
            // Here pressOutside marks a release inside the group that the selected child did not
            // take.
            pressOutside = true;
            if (inputListeners != null) {
                for (int i = 0; i < inputListeners.size(); i++) {
                    inputListeners.get(i).onRelease(this, event);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public void setSelected(int index) {
        // The valid range is 1 to the child count; e.g. with 3 children setSelected(3) stores 2.
        // Listeners are notified even when the index does not change.
        if (index < 1 || index > getChildCount2()) {
            throw new IndexOutOfBoundsException("" + index);
        }
        selectedIndex = index - 1;
        if (listeners != null) {
            for (ChoiceListener l : listeners) {
                l.onSelect(this);
            }
        }
    }

    @Override
    protected boolean onPointerMove(TouchEvent event) {
        activeChild = null;
        int px = (int) event.getX();
        int py = (int) event.getY();
        boolean contains = contains(px, py);
        if (contains) {
            // notify children.
            event.setPosition(px - x, py - y);

            // With no drag in progress, pendingChild is tried first, but only if the local point
            // lies inside it; otherwise it is dropped and the selected child is searched as in
            // onPointerUp.
            if (dragChild == null) {
                // find dragging target again!
                if (pendingChild != null) {
                    if (pendingChild.contains((int) event.getX(), (int) event.getY())) {
                        dragChild = pendingChild;
                        dragChild.onHover(event);
                        dragChild.dispatchEvent(event);
                        return true;
                    } else {
                        pendingChild = null;
                    }
                }
                Widget child;
                search_children: for (int i = children.size() - 1; i >= 0; i--) {
                    if (i != selectedIndex)
                        continue;
                    child = children.get(i);
                    if (child.isInteractive()) {
                        if (child.dispatchEvent(event)) {
                            hitChild = child;
                            dragChild = child;
                            event.setPosition(px, py);
                            return true;

                        }
                    }
                    break search_children;
                }

                // outside child press.
                event.setPosition(px, py);
                // A move inside the group that no child accepts sends onCancel to the input
                // listeners.
                if (inputListeners != null) {
                    for (int i = 0; i < inputListeners.size(); i++) {
                        inputListeners.get(i).onCancel(this, event);
                    }
                }

            } else {

                // An ongoing drag stays with dragChild while that child keeps consuming; once it
                // declines, it gets handleRelease and the drag ends.
                if (dragChild.dispatchEvent(event)) {
                    ;
                } else {
                    dragChild.handleRelease(event);
                    dragChild = null;
                    pendingChild = null;
                    event.setPosition(px, py);
                    if (inputListeners != null) {
                        for (int i = 0; i < inputListeners.size(); i++) {
                            inputListeners.get(i).onCancel(this, event);
                        }
                    }
                }
            }

            return true;
        } else {
            // Leaving the group ends the drag with a release in local coordinates, or releases the
            // group itself when nothing was being dragged, and reports the move as unhandled.
            if (dragChild != null) {
                event.setPosition(px - x, py - y);
                dragChild.handleRelease(event);
                dragChild = null;
                pendingChild = null;
            } else {
                pendingChild = null;
                handleRelease(event);
            }
            return false;
        }
    }

    /**
     * For example getChild2(1) returns getChild(0).
     */
    public Widget getChild2(int index) {
        // index starts from 1
        return getChild(index - 1);
    }

    @Override
    public Widget removeChildAt(int index) {
        Widget old = super.removeChildAt(index);
        if (old != null) {
            // Clamps the selection to the new last index; e.g. with 3 children and index 2
            // selected, one removal leaves index 1, and removing the only child leaves -1.
            int min = children.size() - 1;
            if (selectedIndex > min)
                selectedIndex = min;
        }
        return old;
    }

    public int getSelected() {
        return selectedIndex + 1; // index starts from 1
    }

    /**
     * This is the upper bound that setSelected checks.
     */
    public int getChildCount2() {
        return children.size();
    }

    @Override
    public void removeAllChildren() {
        super.removeAllChildren();
        // -1 means no selection; the next addChild sets it back to 0.
        selectedIndex = -1;
    }

    /**
     * Equivalent to getChild(selectedIndex).
     */
    public Widget getSelectedChild() {
        // index starts from 1.
        return getChild(getSelected() - 1);
    }
}
