/*
 * Shows its children as a strip of equal slots along one axis, one slot per child, each as long as
 * the panel's extent on that axis, and scrolls the strip with a single offset. onPointerUp arms a
 * gesture and records where it started. onPointerMove decides whether the gesture is a drag along
 * the scroll axis or input for a child. onPointerDown, or leaving the content, turns the drag
 * distance into dragDelta. updateState then snaps offset to a slot boundary each tick, applies
 * fling from the SwipeTracker and clamps offset, firing ChoiceListener.onSelect when a snap or a
 * scrollToPage move lands on a slot.
 */
package com.cyvolia.part;

import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.util.collect.MathUtils;
import com.cyvolia.util.collect.SwipeTracker;

public class DirectionalScrollPanel extends ChoiceGroup {

    private static final byte SCROLL_AXIS_HORIZONTAL = 1;
    private static final byte SCROLL_AXIS_VERTICAL = 2;

    private int contentWidth;
    private int contentHeight;
    private boolean touchActive;
    /**
     * Scroll position along the axis in pixels; 0 shows the first child and each later child sits
     * itemSize further negative, so -(offset / itemSize) is the index of the slot in view.
     */
    private int offset;
    /**
     * Signed drag distance of the last finished gesture, capped at one itemSize; its sign picks
     * the snap direction in updateState and its size against flingThreshold decides between
     * advancing and springing back.
     */
    private int dragDelta;
    private int downX;
    private int downY;
    /**
     * Set once the pointer travels more than 20 px along the scroll axis before crossing 20 px on
     * the other axis; after that, moves are no longer forwarded to children.
     */
    private boolean dragged;
    /**
     * True while updateState is stepping offset toward a slot boundary; the pointer handlers skip
     * child dispatch while it holds.
     */
    private boolean animating;
    /**
     * Destination for scrollToPage, read by updateState only while settling is true.
     */
    private int targetOffset;
    private boolean settling;
    /**
     * Pixels moved per tick when snapping or settling, derived from the slot size in
     * applyItemSize.
     */
    public int flingStep = 1;
    /**
     * These two hold the panel's position as last passed to setPosition, not a size; hitsContent
     * uses them as the corner of the hit rectangle in paged mode.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Length of one slot along the scroll axis; several methods divide offset by it, so it must
     * not be zero.
     */
    private int itemSize = 1;
    /**
     * A drag longer than this, one third of itemSize, advances to the neighbouring slot, and a
     * shorter one springs back.
     */
    private int flingThreshold = 1;
    private final SwipeTracker velocityTracker = new SwipeTracker();

    // Scroll axis: horizontal or vertical
    private final byte orientation;

    // Flag to enable paging
    private boolean paged;
    /**
     * Cross-axis locks: a horizontal panel sets lockedY and a vertical one sets lockedX when the
     * pointer moves more than 20 px across the scroll axis, and the lock then blocks dragging
     * until the next onPointerUp.
     */
    private boolean lockedX;
    private boolean lockedY;

    /**
     * Creates a list instance with a default orientation i.e., HORIZONTAL.
     */
    public DirectionalScrollPanel() {
        this(SCROLL_AXIS_HORIZONTAL);
    }

    /**
     * Creates a list instance based on the specified scroll orientation.
     *
     * @param orientation the orientation of the list.
     */
    public DirectionalScrollPanel(byte orientation) {
        // The default caliber is the screen width for a horizontal panel or the screen height for
        // a vertical one, so one slot fills the screen along the axis.
        this(orientation, pickDefaultSize(orientation));
    }

    /**
     * Creates a list instance based on the specified scroll orientation.
     *
     * @param orientation the orientation of the list.
     * @param caliber     the size of the list along its scroll axis.
     */
    public DirectionalScrollPanel(byte orientation, int caliber) {
        this(orientation, caliber, false);
    }

    /**
     * Creates a list instance based on the specified scroll orientation.
     *
     * @param orientation the orientation of the list.
     * @param caliber     the size of the list along its scroll axis.
     * @param paged       whether the list scrolls page by page.
     */
    public DirectionalScrollPanel(byte orientation, int caliber, boolean paged) {
        this.orientation = orientation;
        // The cross-axis size comes from the screen; an orientation other than the two constants
        // leaves the size unset, so itemSize keeps its initial 1.
        if (orientation == SCROLL_AXIS_HORIZONTAL) {
            this.setSize(caliber, GameEngine.getScreenHeight());
        } else if (orientation == SCROLL_AXIS_VERTICAL) {
            this.setSize(GameEngine.getScreenWidth(), caliber);
        }
        this.setPaged(paged);
    }

    /**
     * Follows the hitChild links down from the given child and returns the last widget in that
     * chain, or the child itself when it has no hitChild.
     */
    private Widget resolveHitChild(Widget child) {
        Widget probe;
        if (child.hitChild != null) {
            probe = resolveHitChild(child.hitChild);
            if (probe == null) {
                probe = child.hitChild;
            }
        } else {
            probe = child;
        }
        return probe;
    }

    /**
     * Retrieves whether the given point falls within the bounds of the list.
     *
     * @param x the x-coordinate of the point in question.
     * @param y the y-coordinate of the point in question.
     * @return <code>true</code> if the given point lies inside the list's area, <code>false</code> otherwise.
     */
    private boolean hitsContent(int x, int y) {
        // In paged mode the hit area is a content-sized rectangle at the panel's stored position;
        // otherwise it is a contentWidth by contentHeight rectangle whose origin is shifted by
        // offset along the scroll axis.
        if (paged) {
            return MathUtils.inRect(x, y, viewWidth, viewHeight, contentWidth, contentHeight);
        } else {
            return MathUtils.inRect(x, y,
                    (orientation == SCROLL_AXIS_HORIZONTAL) ? this.x + offset : this.x,
                    (orientation == SCROLL_AXIS_VERTICAL) ? this.y + offset : this.y,
                    contentWidth,
                    contentHeight);
        }
    }

    private static int pickDefaultSize(int mode) {
        return (mode == SCROLL_AXIS_HORIZONTAL ? GameEngine.getScreenWidth() : (mode == SCROLL_AXIS_VERTICAL ? GameEngine.getScreenHeight() : 0));
    }

    /**
     * Derives the snap parameters from the slot size. flingStep is the slot size divided by a
     * quarter of the lower of the current and maximum frame rate, with 6 as the smallest divisor.
     * For example 480 px at 60 fps gives 480 / 15 = 32 px per tick, so a full snap takes about 15
     * ticks; at 20 fps the divisor becomes 6 and the step 80 px. A slot shorter than the divisor
     * yields a step of 0.
     */
    private final void applyItemSize(int span) {
        itemSize = span;
        flingThreshold = itemSize / 3;
        int fps = GameHost.getCurrentFps();
        int cap = GameHost.getMaxFps();
        int mark = Math.min(fps, cap) / 4;
        flingStep = (itemSize / ((mark >= 6) ? mark : 6));
    }

    /**
     * Recomputes the content extent on the scroll axis: one slot in paged mode, one slot per child
     * otherwise. It then pulls offset back so the view cannot start past the end. With 3 children
     * and 400 px slots, contentWidth becomes 1200 and an offset of -1500 becomes -1200;
     * updateState later narrows this to -800.
     */
    private void clampOffset() {
        if (orientation == SCROLL_AXIS_HORIZONTAL) {
            if (paged) {
                contentWidth = itemSize;
            } else {
                contentWidth = itemSize * children.size();
            }
            if (-offset > contentWidth) {
                offset = -contentWidth;
            }
        } else if (orientation == SCROLL_AXIS_VERTICAL) {
            if (paged) {
                contentHeight = itemSize;
            } else {
                contentHeight = itemSize * children.size();
            }
            if (-offset > contentHeight) {
                offset = -contentHeight;
            }
        }
    }

    /**
     * Pages are numbered from 1 up to getChildCount2(); page 3 with 400 px slots targets -800.
     * Without animation, offset jumps there at once, but settling is still set, so the next
     * updateState finds offset at the target and fires onSelect.
     */
    public void scrollToPage(int page, boolean animated) {
        if (page >= 1 && page <= getChildCount2()) {
            targetOffset = -itemSize * (page - 1);
            if (!animated) offset = targetOffset;
            settling = true;
        }
    }

    @Override
    public void addChild(Widget child) {
        // Placement comes from the child's index in paintChildren and the pointer handlers, so the
        // child's own position is reset to the origin.
        child.setPosition(0, 0);
        super.addChild(child);
        clampOffset();
    }

    public void setPaged(boolean paged) {
        this.paged = paged;
    }

    @Override
    public void paintChildren(Graphics g, int px, int py, int pAlpha) {
        // The clip here is paired with the restoreClip at the end and used only in paged mode. Paged
        // children must also overlap the panel's own rectangle.
        if (paged) g.clipRect(px, py, width, height);
        for (int i = 0; i < children.size(); i++) {
            final Widget child = children.get(i);
            if (orientation == SCROLL_AXIS_HORIZONTAL) {
                // Slot i starts itemSize * i + offset from the left edge and the child is centred
                // in it; with 400 px slots, offset -800 and a 300 px wide child, child 2 lands at
                // px + 50.
                final int dx = px + ((itemSize * i) + offset) + (itemSize - child.getWidth()) / 2;
                final int dy = py + (height - child.getHeight()) / 2;
                // Children lying wholly off screen are skipped.
                if (MathUtils.overlaps(dx, dy, child.getWidth(), child.getHeight(), 0, 0, GameEngine.getScreenWidth(), GameEngine.getScreenHeight())) {
                    if (paged) {
                        // This rectangle uses the child's own dy, so only horizontal overlap with
                        // the panel decides whether a paged child is drawn.
                        if (MathUtils.overlaps(dx, dy, child.getWidth(), child.getHeight(), px, dy, width, height)) {
                            child.render(g, dx, dy, pAlpha);
                        }
                    } else {
                        child.render(g, dx, dy, pAlpha);
                    }
                }
            } else if (orientation == SCROLL_AXIS_VERTICAL) {
                final int dx = px + (width - child.getWidth()) / 2;
                final int dy = py + ((itemSize * i) + offset) + (itemSize - child.getHeight()) / 2;
                if (MathUtils.overlaps(dx, dy, child.getWidth(), child.getHeight(), 0, 0, GameEngine.getScreenWidth(), GameEngine.getScreenHeight())) {
                    if (paged) {
                        // This rectangle uses the child's own dx, so only vertical overlap with
                        // the panel decides whether a paged child is drawn.
                        if (MathUtils.overlaps(dx, dy, child.getWidth(), child.getHeight(), dx, py, width, height)) {
                            child.render(g, dx, dy, pAlpha);
                        }
                    } else {
                        child.render(g, dx, dy, pAlpha);
                    }
                }
            }
        }
        if (paged) g.restoreClip();
    }

    /**
     * Completes a gesture armed by onPointerUp, and acts only while touchActive is set and the
     * point is on the content. A dragged gesture leaves its distance from downX or downY in
     * dragDelta and stops the tracker's fling on that axis, so updateState snaps instead. An
     * undragged tap is offered to a child, and when none takes it the listeners get onPress.
     */
    @Override
    protected boolean onPointerDown(TouchEvent event) {
        boolean result = false;
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        if (touchActive && isInteractive() && hitsContent(x, y)) {
            final int pointerId = event.getAction();
            velocityTracker.onTouch(pointerId, x, y);
            if (dragged) {
                if (orientation == SCROLL_AXIS_HORIZONTAL) {
                    dragDelta = x - downX;
                    velocityTracker.resetX();
                } else if (orientation == SCROLL_AXIS_VERTICAL) {
                    dragDelta = y - downY;
                    velocityTracker.resetY();
                }
            } else {
                dragDelta = 0;
            }
            final boolean negative = dragDelta < 0;
            // Capped at one slot so even a long drag moves at most one page; with 400 px slots a
            // drag of -650 becomes -400.
            if (Math.abs(dragDelta) > itemSize) {
                if (negative) {
                    dragDelta = -itemSize;
                } else {
                    dragDelta = itemSize;
                }
            }
            // Children receive the event only for a still tap: no drag, no snap in progress and no
            // fling on either axis.
            if (!dragged && !animating && !velocityTracker.isScrollingX() && !velocityTracker.isScrollingY()) {
                // Index of the slot in view; integer division truncates toward zero, so offset
                // -850 with 400 px slots gives 2. In paged mode only that child is hit-tested.
                final int activeI = -(this.offset / itemSize);
                for (int i = 0; i < children.size(); i++) {
                    if (paged) {
                        if (activeI != i) {
                            continue;
                        }
                    }
                    final Widget child = children.get(i);
                    if (orientation == SCROLL_AXIS_HORIZONTAL) {
                        // Converts the pointer into the child's frame by removing the panel
                        // position, the slot start, the scroll offset and the centring margin.
                        final int dx = x - this.x - (itemSize * i) - offset - (itemSize - child.getWidth()) / 2;
                        final int dy = y - (height - child.getHeight()) / 2;
                        if (MathUtils.overlaps(dx, dy, child.getWidth(), child.getHeight(), 0, 0, GameEngine.getScreenWidth(), GameEngine.getScreenHeight())) {
                            event.setPosition(dx, dy - this.y);
                            if (child.isInteractive() && child.dispatchEvent(event)) {
                                // The child's active descendant becomes the panel's, and the event
                                // is put back into panel coordinates before returning so the
                                // caller sees the original point.
                                activeChild = child.getActiveChild();
                                event.setPosition(x, y);
                                return true;
                            }
                        }
                    } else if (orientation == SCROLL_AXIS_VERTICAL) {
                        final int dx = x - (width - child.getWidth()) / 2;
                        final int dy = y - this.y - (itemSize * i) - offset - (itemSize - child.getHeight()) / 2;
                        if (MathUtils.overlaps(dx, dy, child.getWidth(), child.getHeight(), 0, 0, GameEngine.getScreenWidth(), GameEngine.getScreenHeight())) {
                            event.setPosition(dx - this.x, dy);
                            if (child.isInteractive() && child.dispatchEvent(event)) {
                                activeChild = child.getActiveChild();
                                event.setPosition(x, y);
                                return true;
                            }
                        }
                    }
                    // Restores the point before the next child is tried, since each conversion
                    // starts from panel coordinates.
                    event.setPosition(x, y);
                }
            }
            if (inputListeners != null) for (int i = 0; i < inputListeners.size(); i++)
                inputListeners.get(i).onPress(this, event);
            result = true;
        }
        return result;
    }

    /**
     * Also copies the position into viewWidth and viewHeight, which hitsContent uses as the hit
     * rectangle's corner in paged mode.
     */
    @Override
    public void setPosition(int dx, int dy) {
        super.setPosition(dx, dy);
        viewWidth = dx;
        viewHeight = dy;
    }

    /**
     * Arms a gesture: clears earlier child targets and, when the point is on the content, sets
     * touchActive, seeds the tracker and records downX and downY as the origin for later drag
     * distances. A child that accepts the event becomes hitChild, resolved to the deepest widget
     * in its hitChild chain. If no child accepts it, pressOutside is set and listeners get
     * onRelease. A point off the content returns false with touchActive cleared.
     */
    @Override
    protected boolean onPointerUp(TouchEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        activeChild = null;
        hitChild = null;
        pressOutside = false;
        touchActive = false;
        if (isInteractive() && hitsContent(x, y)) {
            touchActive = true;
            final int pointerId = event.getAction();
            velocityTracker.onTouch(pointerId, x, y);
            downX = x;
            downY = y;
            dragDelta = 0;
            dragged = false;
            // Axis locks last for one gesture and start free again here.
            lockedX = false;
            lockedY = false;
            if (!animating && !velocityTracker.isScrollingX() && !velocityTracker.isScrollingY()) {
                final int activeI = -(this.offset / itemSize);
                for (int i = 0; i < children.size(); i++) {
                    if (paged) {
                        if (activeI != i) {
                            continue;
                        }
                    }
                    final Widget child = children.get(i);
                    if (orientation == SCROLL_AXIS_HORIZONTAL) {
                        final int dx = x - this.x - (itemSize * i) - offset - (itemSize - child.getWidth()) / 2;
                        final int dy = y - (height - child.getHeight()) / 2;
                        if (MathUtils.overlaps(dx, dy, child.getWidth(), child.getHeight(), 0, 0, GameEngine.getScreenWidth(), GameEngine.getScreenHeight())) {
                            event.setPosition(dx, dy - this.y);
                            if (child.isInteractive() && child.dispatchEvent(event)) {
                                hitChild = resolveHitChild(child);
                                event.setPosition(x, y);
                                return true;
                            }
                        }
                    } else if (orientation == SCROLL_AXIS_VERTICAL) {
                        final int dx = x - (width - child.getWidth()) / 2;
                        final int dy = y - this.y - (itemSize * i) - offset - (itemSize - child.getHeight()) / 2;
                        if (MathUtils.overlaps(dx, dy, child.getWidth(), child.getHeight(), 0, 0, GameEngine.getScreenWidth(), GameEngine.getScreenHeight())) {
                            event.setPosition(dx - this.x, dy);
                            if (child.isInteractive() && child.dispatchEvent(event)) {
                                hitChild = resolveHitChild(child);
                                event.setPosition(x, y);
                                return true;
                            }
                        }
                    }
                    event.setPosition(x, y);
                }
            }
            pressOutside = true;
            if (inputListeners != null) for (int i = 0; i < inputListeners.size(); i++)
                inputListeners.get(i).onRelease(this, event);
            return true;
        }
        return false;
    }

    /**
     * Resizing also resets the content extent to the panel size and recomputes slot size,
     * threshold and step from the extent on the scroll axis, so the slot length follows the
     * panel's own width or height.
     */
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        contentWidth = width;
        contentHeight = height;
        if (orientation == SCROLL_AXIS_HORIZONTAL) {
            applyItemSize(width);
        } else if (orientation == SCROLL_AXIS_VERTICAL) {
            applyItemSize(height);
        }
    }

    /**
     * The index is 1-based, matching getSelected; the jump is immediate and onSelect follows on
     * the next update.
     */
    @Override
    public void setSelected(int index) {
        scrollToPage(index, false);
    }

    /**
     * While a gesture is armed and on the content, decides between dragging and forwarding to a
     * child. Crossing 20 px on the scroll axis starts a drag unless 20 px on the other axis was
     * crossed first. For a horizontal panel, dx 25 with dy 10 starts a drag, while dx 25 with dy
     * 30 sets lockedY and rules out dragging for the rest of the gesture.
     */
    @Override
    protected boolean onPointerMove(TouchEvent event) {
        boolean result = false;
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        if (touchActive && hitsContent(x, y)) {
            if (isInteractive()) {
                final int pointerId = event.getAction();
                final int dx = x - downX;
                final int dy = y - downY;
                if (orientation == SCROLL_AXIS_HORIZONTAL) {
                    if (!lockedY) {
                        lockedY = Math.abs(dy) > 20;
                    }
                    if (!lockedY) {
                        if (!dragged && Math.abs(dx) > 20) {
                            dragged = true;
                        }
                    }
                } else if (orientation == SCROLL_AXIS_VERTICAL) {
                    if (!lockedX) {
                        lockedX = Math.abs(dx) > 20;
                    }
                    if (!lockedX) {
                        if (!dragged && Math.abs(dy) > 20) {
                            dragged = true;
                        }
                    }
                }
                // Until a drag starts, the move goes to the child under the pointer, converted the
                // same slot-based way as in the press handlers.
                if (!dragged) {
                    if (!animating && !velocityTracker.isScrollingX() && !velocityTracker.isScrollingY()) {
                        final int activeI = -(this.offset / itemSize);
                        for (int i = 0; i < children.size(); i++) {
                            if (paged) {
                                if (activeI != i) {
                                    continue;
                                }
                            }
                            final Widget child = children.get(i);
                            if (orientation == SCROLL_AXIS_HORIZONTAL) {
                                final int dx2 = x - this.x - (itemSize * i) - offset - (itemSize - child.getWidth()) / 2;
                                final int dy2 = y - (height - child.getHeight()) / 2;
                                if (MathUtils.overlaps(dx2, dy2, child.getWidth(), child.getHeight(), 0, 0, GameEngine.getScreenWidth(), GameEngine.getScreenHeight())) {
                                    event.setPosition(dx2, dy2 - this.y);
                                    if (child.isInteractive() && child.dispatchEvent(event)) {
                                        event.setPosition(x, y);
                                        return true;
                                    }
                                }
                            } else if (orientation == SCROLL_AXIS_VERTICAL) {
                                final int dx2 = x - (width - child.getWidth()) / 2;
                                final int dy2 = y - this.y - (itemSize * i) - offset - (itemSize - child.getHeight()) / 2;
                                if (MathUtils.overlaps(dx2, dy2, child.getWidth(), child.getHeight(), 0, 0, GameEngine.getScreenWidth(), GameEngine.getScreenHeight())) {
                                    event.setPosition(dx2 - this.x, dy2);
                                    if (child.isInteractive() && child.dispatchEvent(event)) {
                                        event.setPosition(x, y);
                                        return true;
                                    }
                                }
                            }
                            event.setPosition(x, y);
                        }
                    }
                } else {
                    // The first dragging move sends onDrag to the child that took the press and
                    // then drops it, so that child hears of the drag only once.
                    if (hitChild != null) {
                        if (hitChild.inputListeners != null) {
                            for (int i = 0; i < hitChild.inputListeners.size(); i++) {
                                hitChild.inputListeners.get(i).onDrag(hitChild, event);
                            }
                        }
                        hitChild = null;
                    }
                    // Only dragging moves feed the tracker, which builds the fling velocity.
                    velocityTracker.onTouch(pointerId, x, y);
                }
                // On a move while pressOutside is still clear, it is set and listeners get
                // onHover; on every later move they get onCancel.
                if (!pressOutside) {
                    pressOutside = true;
                    if (inputListeners != null) for (int i = 0; i < inputListeners.size(); i++)
                        inputListeners.get(i).onHover(this, event);
                } else {
                    if (inputListeners != null) for (int i = 0; i < inputListeners.size(); i++)
                        inputListeners.get(i).onCancel(this, event);
                }
                result = true;
            }
        } else {
            // Leaving the content ends the gesture: listeners get onDrag, touchActive is cleared,
            // and the distance travelled becomes dragDelta with that axis's fling stopped, so
            // updateState snaps from there.
            if (pressOutside) {
                pressOutside = false;
                if (inputListeners != null) for (int i = 0; i < inputListeners.size(); i++)
                    inputListeners.get(i).onDrag(this, event);
                touchActive = false;
                if (orientation == SCROLL_AXIS_HORIZONTAL) {
                    dragDelta = x - downX;
                    velocityTracker.resetX();
                } else if (orientation == SCROLL_AXIS_VERTICAL) {
                    dragDelta = y - downY;
                    velocityTracker.resetY();
                }
            }
        }
        return result;
    }

    /**
     * Runs each tick and moves offset in one of two ways. While settling, it steps toward
     * targetOffset by flingStep without overshooting, fires onSelect on the tick after arrival and
     * skips the rest. Otherwise it snaps a partly scrolled view to a slot boundary, adds the
     * tracker's fling and clamps offset into pLimit..0.
     */
    @Override
    public void updateState(int code) {
        if (settling) {
            // From 0 toward -800 with a 32 px step this takes 25 ticks, and onSelect fires on the
            // 26th.
            if (offset > targetOffset) {
                offset -= flingStep;
                if (offset < targetOffset) offset = targetOffset;
            } else if (offset < targetOffset) {
                offset += flingStep;
                if (offset > targetOffset) offset = targetOffset;
            } else {
                settling = false;
                if (listeners != null) {
                    for (ChoiceListener listener : listeners) {
                        listener.onSelect(this);
                    }
                }
            }
            super.updateState(code);
            return;
        }
        final int pSize = itemSize;
        // The last slot may reach the leading edge but go no further: with 3 children and 400 px
        // slots pLimit is -800, and with no children it is 0.
        final int pMaxIndex = ((children.size() - 1 < 0) ? 0 : children.size() - 1);
        final int pLimit = -(pSize * pMaxIndex);
        // Snapping runs only while offset lies strictly between the two ends and only when a
        // gesture left a nonzero dragDelta.
        if ((offset > pLimit) && (offset < 0)) {
            // A negative dragDelta past the threshold moves on to the next slot; a shorter one
            // returns to the previous boundary. With 400 px slots, so a threshold of 133, offset
            // -150 with dragDelta -150 goes to -400, while dragDelta -100 goes back to 0.
            if (dragDelta < 0) {
                if (dragDelta < -flingThreshold) {
                    for (int i = 0; i < flingStep; i++) {
                        // Up to flingStep one-pixel steps per tick; the remainder keeps the sign
                        // of offset, so any nonzero value means the view is between boundaries.
                        if ((offset % pSize) != 0) {
                            if (offset <= pLimit) {
                                break;
                            }
                            --offset;
                            animating = true;
                        }
                        // Reaching a boundary ends the snap, clears dragDelta and reports the new
                        // selection.
                        if ((offset % pSize) == 0) {
                            dragDelta = 0;
                            animating = false;
                            if (listeners != null) {
                                for (ChoiceListener listener : listeners) {
                                    listener.onSelect(this);
                                }
                            }
                            break;
                        }
                    }
                } else {
                    // Springing back to the boundary already passed clears dragDelta but fires no
                    // onSelect.
                    for (int i = 0; i < flingStep; i++) {
                        if ((offset % pSize) != 0) {
                            if (offset < 0) {
                                ++offset;
                                animating = true;
                            } else {
                                break;
                            }
                        } else {
                            dragDelta = 0;
                            animating = false;
                            break;
                        }
                    }
                }
            } else if (dragDelta > 0) {
                // Mirror of the negative case for a positive drag: past the threshold offset rises
                // toward 0, to the slot before, otherwise it falls back toward pLimit. For example
                // offset -550 with dragDelta 200 rises to -400.
                if (dragDelta > flingThreshold) {
                    for (int i = 0; i < flingStep; i++) {
                        if ((offset % pSize) != 0) {
                            if (offset >= 0) {
                                break;
                            }
                            ++offset;
                            animating = true;
                        }
                        if ((offset % pSize) == 0) {
                            dragDelta = 0;
                            animating = false;
                            if (listeners != null) {
                                for (ChoiceListener listener : listeners) {
                                    listener.onSelect(this);
                                }
                            }
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < flingStep; i++) {
                        if ((offset % pSize) != 0) {
                            if (offset > pLimit) {
                                --offset;
                                animating = true;
                            } else {
                                break;
                            }
                        } else {
                            dragDelta = 0;
                            animating = false;
                            break;
                        }
                    }
                }
            }
        }
        // Fling momentum from the tracker is added after the snap step.
        if (orientation == SCROLL_AXIS_HORIZONTAL) {
            offset = velocityTracker.stepX(offset);
        } else if (orientation == SCROLL_AXIS_VERTICAL) {
            offset = velocityTracker.stepY(offset);
        }
        // Hitting either end stops the fling on that axis so it does not keep pushing against the
        // limit.
        if (offset > 0) {
            offset = 0;
            if (orientation == SCROLL_AXIS_HORIZONTAL) {
                velocityTracker.resetX();
            } else if (orientation == SCROLL_AXIS_VERTICAL) {
                velocityTracker.resetY();
            }
        }
        if (offset < pLimit) {
            offset = pLimit;
            if (orientation == SCROLL_AXIS_HORIZONTAL) {
                velocityTracker.resetX();
            } else if (orientation == SCROLL_AXIS_VERTICAL) {
                velocityTracker.resetY();
            }
        }
        super.updateState(code);
    }

    /**
     * Shrinks the content extent so offset cannot point past the remaining slots.
     */
    @Override
    public Widget removeChildAt(int index) {
        Widget removed = super.removeChildAt(index);
        clampOffset();
        return removed;
    }

    /**
     * Turns offset into a 1-based index: offset -800 with 400 px slots gives 1 - (-2) = 3. A
     * partly scrolled offset truncates to the slot nearer 0.
     */
    @Override
    public int getSelected() {
        return 1 - (offset / itemSize);
    }

    /**
     * With no children the non-paged extent becomes 0, which pulls offset back to 0.
     */
    @Override
    public void removeAllChildren() {
        super.removeAllChildren();
        clampOffset();
    }
}
