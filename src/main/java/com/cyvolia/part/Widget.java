/*
 * Base node of a widget tree: each widget keeps parent-relative bounds, an ordered child list with
 * an id map, and lazily created listener lists. Rendering walks children in list order, so later
 * children draw on top. Pointer handling walks them from last to first, passing events in
 * coordinates local to this widget. Actions 0, 1 and 2 share the hitChild, pendingChild,
 * activeChild and dragChild fields: action 0 picks a child and the others route follow-up events
 * to it. updateState ticks the tree parent first, then children.
 */
package com.cyvolia.part;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.AttachListener;
import com.cyvolia.scene.event.FrameListener;
import com.cyvolia.scene.event.PointerListener;
import com.cyvolia.util.collect.MathUtils;
import com.cyvolia.kvm.engine.event.KeyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Widget {
    /**
     * Shared empty sentinel so childless widgets allocate no list; addChild swaps in a private
     * list before the first add, so nothing is ever added to the sentinel.
     */
    private static final ArrayList<Widget> EMPTY_CHILDREN = new ArrayList<>(1);
    protected int type;
    protected int x = 0;
    protected int y = 0;
    protected int width = 0;
    protected int height = 0;
    private int id = -1;
    public byte borderWidth = 0;
    public int borderColor = 65280;
    public Object userData;
    protected List<PointerListener> inputListeners = null;
    protected List<KeyListener> keyListeners = null;
    protected List<AttachListener> childListeners = null;
    protected List<FrameListener> paintListeners = null;
    protected List<Widget> children = EMPTY_CHILDREN;
    /**
     * Next candidate for automatic child ids; removeAllChildren resets it to 0.
     */
    protected int nextId = 0;
    protected Map<Integer, Widget> childrenById = null;
    private Widget parent = null;
    protected boolean visible = true;
    protected boolean enabled = true;
    protected boolean focusable = true;
    /**
     * Set to 0 by pointer handling and to 1 when action 0 lands inside the bounds.
     */
    protected byte state = 0;
    /**
     * True after an action-0 event inside the bounds that no child accepted; cleared at the start
     * of action 0 and by action 1 inside the bounds.
     */
    boolean pressOutside = false;
    long lastPressTime = 0L;
    long lastReleaseTime = 0L;
    /**
     * Action 0 sets hitChild and pendingChild. Action 1 promotes pendingChild to activeChild, and
     * action 2 promotes it to dragChild. Action 0 clears all four first.
     */
    protected Widget hitChild = null;
    protected Widget activeChild = null;
    Widget pendingChild = null;
    Widget dragChild = null;

    /**
     * Counts up from nextId until an id not in childrenById turns up, leaving nextId one past it:
     * with ids 0 and 1 taken and nextId 0, it returns 2 and nextId becomes 3. childrenById must
     * exist, which addChild ensures.
     */
    private int nextFreeId() {
        int candidate = this.nextId++;
        return this.childrenById.get(candidate) != null ? this.nextFreeId() : candidate;
    }

    public void detach() {
        if (this.parent != null) {
            this.parent.removeChild(this);
            this.parent = null;
        }

    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public int getId() {
        return this.id;
    }

    public int getType() {
        return this.type;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    protected boolean isInteractive() {
        return this.visible && this.enabled;
    }

    public void clearInputListeners() {
        if (this.inputListeners != null) {
            this.inputListeners.clear();
        }

    }

    public Widget getParent() {
        return this.parent;
    }

    /**
     * Lists are created on first add; a listener already present, by equals, is not added twice.
     */
    public void addChildListener(AttachListener listener) {
        if (this.childListeners == null) {
            this.childListeners = new ArrayList<>();
        } else if (this.childListeners.indexOf(listener) != -1) {
            return;
        }

        this.childListeners.add(listener);
    }

    public void addPaintListener(FrameListener listener) {
        if (this.paintListeners == null) {
            this.paintListeners = new ArrayList<>();
        } else if (this.paintListeners.indexOf(listener) != -1) {
            return;
        }

        this.paintListeners.add(listener);
    }

    public void addInputListener(PointerListener listener) {
        if (this.inputListeners == null) {
            this.inputListeners = new ArrayList<>();
        } else if (this.inputListeners.indexOf(listener) != -1) {
            return;
        }

        this.inputListeners.add(listener);
    }

    public void addChild(Widget child) {
        if (child == this) {
            throw new IllegalArgumentException("不能添加自己");
        } else {
            // Detaching from the old parent resets the child's id to -1, so a moved child, or one
            // re-added here, gets a fresh id and goes to the end of the list.
            if (child.parent != null) {
                child.detach();
            }

            if (this.childrenById == null) {
                this.childrenById = new HashMap<>();
            } else if (child.id != -1 && this.childrenById.get(child.id) != null) {
                throw new IllegalArgumentException("重复的ID， " + child.id);
            }

            if (this.children.isEmpty() && this.children == EMPTY_CHILDREN) {
                this.children = new ArrayList<>();
            }

            this.children.add(child);
            child.parent = this;
            // Attach listeners run before an automatic id is assigned, so they may see id -1.
            if (this.childListeners != null && this.childListeners.size() > 0) {
                for (int index = 0; index < this.childListeners.size(); ++index) {
                    this.childListeners.get(index).onAttached(child);
                }
            }

            if (child.id == -1) {
                child.id = this.nextFreeId();
            }

            this.childrenById.put(child.id, child);
        }
    }

    public void paintAt(Graphics graphics, int alpha) {
        // Draws the whole subtree at the widget's own position.
        this.render(graphics, this.x, this.y, alpha);
    }

    protected abstract void drawSelf(Graphics graphics, int x, int y, int alpha);

    public boolean dispatchEvent(TouchEvent event) {
        boolean result = false;
        // Invisible or disabled widgets return false for every action; actions other than 0, 1 and
        // 2 also return false.
        if (this.visible && this.enabled) {
            switch (event.getAction()) {
                case 0:
                    result = this.onPointerUp(event);
                    break;
                case 1:
                    result = this.onPointerDown(event);
                    break;
                case 2:
                    result = this.onPointerMove(event);
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    protected abstract void onStateChange(int state);

    public void removeChildListener(AttachListener listener) {
        if (this.childListeners != null) {
            this.childListeners.remove(listener);
        }

    }

    public void removeInputListener(PointerListener listener) {
        if (this.inputListeners != null) {
            this.inputListeners.remove(listener);
        }

    }

    protected void paintChildren(Graphics graphics, int offsetX, int offsetY, int alpha) {
        // Children draw at their own position plus the parent's, so their coordinates are
        // parent-relative; only enabled children are drawn, and an index whose lookup throws is
        // skipped.
        for (int index = 0; index < this.children.size(); ++index) {
            Widget child;
            try {
                child = this.children.get(index);
            } catch (Exception e) {
                continue;
            }

            if (child.isEnabled()) {
                child.render(graphics, child.getX() + offsetX, child.getY() + offsetY, alpha);
            }
        }

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected boolean onPointerDown(TouchEvent event) {
        boolean result = false;
        this.hitChild = null;
        int x = (int) event.getX();
        int y = (int) event.getY();

        this.state = 0;
        if (this.contains(x, y)) {
            // A pendingChild left by action 0 gets the event first, in local coordinates; if it
            // accepts, it becomes hitChild and activeChild and this widget's listeners do not run.
            if (this.pendingChild != null) {
                event.setPosition(x - this.x, y - this.y);
                if (this.pendingChild.dispatchEvent(event)) {
                    this.hitChild = this.pendingChild;
                    this.activeChild = this.pendingChild;
                    this.pendingChild = null;
                    return true;
                }

                // Restores the caller's coordinates so this widget's listeners see them unchanged.
                event.setPosition(x, y);
            }

            this.pressOutside = false;
            if (this.inputListeners != null) {
                for (int index = 0; index < this.inputListeners.size(); ++index) {
                    this.inputListeners.get(index).onPress(this, event);
                }
            }

            result = true;
        }

        return result;
    }

    public void setPosition(int posX, int posY) {
        this.x = posX;
        this.y = posY;
    }

    public void render(Graphics param, int x, int y, int alpha) {
        // Order per widget: drawSelf, each paint listener's onPaintEnd, the children, each
        // onPaint, then the border, so onPaint output sits above the children.
        this.drawSelf(param, x, y, alpha);
        int index;
        if (this.paintListeners != null) {
            for (index = 0; index < this.paintListeners.size(); ++index) {
                this.paintListeners.get(index).onPaintEnd(param, this, x, y, alpha);
            }
        }
        this.paintChildren(param, x, y, alpha);

        if (this.paintListeners != null) {
            for (index = 0; index < this.paintListeners.size(); ++index) {
                this.paintListeners.get(index).onPaint(param, this, x, y, alpha);
            }
        }
        // 绘制边框
        if (this.borderWidth > 0) {
            param.setDrawColor(this.borderColor);
            // Each border ring is inset by one pixel: borderWidth 2 on a 50-wide widget strokes a
            // 49-wide rectangle at x and a 47-wide one at x+1.
            for (index = 0; index < this.borderWidth; index++) {
                param.strokeRect((float) (x + index), (float) (y + index), this.width - (index * 2) - 1, this.height - (index * 2) - 1);
            }
        }
    }

    protected boolean onPointerUp(TouchEvent event) {
        boolean result = false;
        Widget child;
        // Action 0 starts a fresh gesture, so every tracked child is cleared before hit-testing.
        this.dragChild = child = (this.pendingChild = (this.activeChild = this.hitChild = null));
        this.state = 0;

        int x = (int) event.getX();
        int y = (int) event.getY();

        this.pressOutside = false;
        if (this.contains(x, y)) {
            this.state = 1;
            event.setPosition(x - this.x, y - this.y);

            // Children are tried from last to first, so the one drawn on top wins; only visible,
            // enabled children are asked, and the first to accept becomes hitChild and
            // pendingChild.
            for (int index = this.children.size() - 1; index >= 0; --index) {
                child = this.children.get(index);
                if (child.isInteractive() && child.dispatchEvent(event)) {
                    this.hitChild = child;
                    this.pendingChild = child;
                    event.setPosition(x, y);
                    return true;
                }
            }

            event.setPosition(x, y);
            // No child took the event, so this widget handles it and its pointer listeners get
            // onRelease.
            this.pressOutside = true;

            if (this.inputListeners != null) {
                for (int i = 0; i < this.inputListeners.size(); ++i) {
                    this.inputListeners.get(i).onRelease(this, event);
                }
            }

            result = true;
        }

        return result;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean contains(int x, int y) {
        // x and y are in the parent's coordinates, the same space as this widget's position.
        return MathUtils.inRect(x, y, this.x, this.y, this.width, this.height);
    }

    protected boolean onPointerMove(TouchEvent event) {
        boolean result = false;
        this.activeChild = null;
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (this.contains(x, y)) {
            event.setPosition(x - this.x, y - this.y);
            // Without a drag target, the pendingChild from action 0 is re-checked against the
            // local point. If the point is still inside, it becomes dragChild and gets onHover and
            // then the event. If not, it is dropped and the children are hit-tested again.
            if (this.dragChild == null) {
                if (this.pendingChild != null) {
                    if (this.pendingChild.contains((int) event.getX(), (int) event.getY())) {
                        this.dragChild = this.pendingChild;
                        this.dragChild.onHover(event);
                        this.dragChild.dispatchEvent(event);
                        return true;
                    }

                    this.pendingChild = null;
                }

                for (int index = this.children.size() - 1; index >= 0; --index) {
                    Widget child = this.children.get(index);
                    if (child.isInteractive() && child.dispatchEvent(event)) {
                        this.hitChild = child;
                        this.dragChild = child;
                        event.setPosition(x, y);
                        return true;
                    }
                }

                event.setPosition(x, y);
                if (this.inputListeners != null) {
                    for (int index = 0; index < this.inputListeners.size(); ++index) {
                        this.inputListeners.get(index).onCancel(this, event);
                    }
                }
            } else if (!this.dragChild.dispatchEvent(event)) {
                this.dragChild.handleRelease(event);
                this.dragChild = null;
                this.pendingChild = null;
                event.setPosition(x, y);
                if (this.inputListeners != null) {
                    for (int index = 0; index < this.inputListeners.size(); ++index) {
                        this.inputListeners.get(index).onCancel(this, event);
                    }
                }
            }

            result = true;
        } else if (this.dragChild != null) {
            event.setPosition(x - this.x, y - this.y);
            this.dragChild.handleRelease(event);
            this.dragChild = null;
            this.pendingChild = null;
        } else {
            this.pendingChild = null;
            this.handleRelease(event);
        }

        return result;
    }

    public Widget getChild(int index) {
        return this.children.get(index);
    }

    public int getWidth() {
        return this.width;
    }

    public void updateState(int state) {
        // Ticks in the same shape as render: onStateChange, then each paint listener's onStart
        // from last to first, then the children, then onEnd from last to first.
        this.onStateChange(state);
        int index;
        if (this.paintListeners != null) {
            for (index = this.paintListeners.size() - 1; index >= 0; --index) {
                this.paintListeners.get(index).onStart(this, state);
            }
        }

        this.updateChildren(state);

        if (this.paintListeners != null) {
            for (index = this.paintListeners.size() - 1; index >= 0; --index) {
                this.paintListeners.get(index).onEnd(this, state);
            }
        }

    }

    public int indexOfChild(Widget child) {
        return this.children.indexOf(child);
    }

    public boolean dispatch(TouchEvent event) {
        return this.dispatchEvent(event);
    }

    public int getHeight() {
        return this.height;
    }

    public Widget removeChildAt(int index) {
        // Out-of-range indexes return null; a removed child is reported to detach listeners,
        // dropped from the id map and left with no parent and id -1.
        if (index >= 0 && index < this.children.size()) {
            Object removed = this.children.remove(index);
            if (removed == null) {
                return null;
            } else {
                Widget child = (Widget) removed;
                if (this.childListeners != null && this.childListeners.size() > 0) {
                    for (int i = 0; i < this.childListeners.size(); ++i) {
                        this.childListeners.get(i).onDetached(child);
                    }
                }

                this.childrenById.remove(child.id);
                child.parent = null;
                child.id = -1;
                return child;
            }
        } else {
            return null;
        }
    }

    public boolean removeChild(Widget child) {
        int index = this.children.indexOf(child);
        // Goes through removeChildAt, so detach listeners fire and the child's id is reset.
        return index != -1 && this.removeChildAt(index) != null;
    }

    public Widget getActiveChild() {
        // Follows the activeChild chain down to its deepest member; returns null if this widget
        // has no activeChild.
        Widget result = null;
        if (this.activeChild != null) {
            result = this.activeChild.getActiveChild();
            if (result == null) {
                result = this.activeChild;
            }
        }

        return result;
    }

    public void handleRelease(TouchEvent event) {
        // Resets the state and notifies pointer listeners through onDrag; the move handler calls
        // this when a drag ends or the pointer leaves.
        this.state = 0;
        if (this.inputListeners != null) {
            for (int index = 0; index < this.inputListeners.size(); ++index) {
                this.inputListeners.get(index).onDrag(this, event);
            }
        }

    }

    public void onHover(TouchEvent event) {
        if (this.inputListeners != null) {
            for (int index = 0; index < this.inputListeners.size(); ++index) {
                this.inputListeners.get(index).onHover(this, event);
            }
        }
    }

    public void removeAllChildren() {
        // Each child is reported and reset as in removeChildAt; nextId restarts at 0, so later
        // automatic ids begin again from 0.
        for (int index = 0; index < this.children.size(); ++index) {
            Widget child = this.children.get(index);
            if (this.childListeners != null && this.childListeners.size() > 0) {
                for (int i = 0; i < this.childListeners.size(); ++i) {
                    this.childListeners.get(i).onDetached(child);
                }
            }

            child.parent = null;
            child.id = -1;
        }

        if (this.childrenById != null) {
            this.childrenById.clear();
        }

        this.nextId = 0;
        this.children.clear();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setClickable(boolean clickable) {
        // Taps reach a widget while it is visible (isInteractive); pictures and texts start without.
        this.focusable = this.visible = clickable;
    }

    public void setId(int id) {
        // When attached, the id is re-keyed in the parent's map, and an id already in that map
        // throws before anything changes.
        if (this.parent != null) {
            if (this.parent.childrenById.get(id) != null) {
                throw new IllegalArgumentException("重复ID, " + id);
            }

            this.parent.childrenById.remove(this.id);
            this.parent.childrenById.put(id, this);
        }

        this.id = id;
    }

    public Widget getChildById(int id) {
        return this.childrenById != null ? this.childrenById.get(id) : null;
    }

    public int getChildCount() {
        return this.children.size();
    }

    protected void updateChildren(int state) {
        // Every child is ticked whatever its enabled or visible state; an index whose lookup
        // throws is skipped.
        for (int index = 0; index < this.children.size(); ++index) {
            Widget child;
            try {
                child = this.children.get(index);
            } catch (Exception e) {
                continue;
            }

            child.updateState(state);
        }

    }

    @Override
    public String toString() {
        // The parent is shown by class name and identity hash, so its own toString is not called.
        return super.toString() + " ID=" + this.getId() + " type=" + this.getType() + " x=" + this.getX() + " y=" + this.getY() + " w=" + this.getWidth() + " h=" + this.getHeight() + " parent=" + (this.getParent() == null ? null : this.getParent().getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this.getParent())));
    }
}
