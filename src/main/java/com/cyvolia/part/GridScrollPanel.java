/*
 * Arranges its children in a grid of fixed-length lines and scrolls the result on one axis:
 * columns of children scrolling horizontally, or rows scrolling vertically. layoutItems places
 * every child and measures contentWidth and contentHeight. Adding or removing children, or
 * changing the mode, only marks the layout dirty, and onStateChange redoes it with the last
 * parameters while keeping the scroll position. Each paintChildren call advances the SwipeTracker
 * fling, clamps the scroll, draws the visible children and a scrollbar. onPointerUp records the
 * press and offers it to the children, onPointerMove separates a child move from a scroll drag
 * with a 15 px threshold, and onPointerDown finishes either the drag or the child tap.
 */
package com.cyvolia.part;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.util.collect.SwipeTracker;

public class GridScrollPanel extends FadingElement {
    // Items stacked in columns, content scrolls horizontally
    private static final int LAYOUT_COLUMN = 0;
    // Items laid out in rows, content scrolls vertically
    private static final int LAYOUT_ROW = 1;

    /**
     * Either LAYOUT_COLUMN or LAYOUT_ROW; it picks both the fill direction in layoutItems and the
     * scroll axis in paintChildren.
     */
    protected int layoutMode = LAYOUT_COLUMN;
    /**
     * Point of the last onPointerUp, from which onPointerMove measures the 15 px move threshold.
     */
    private int pressX;
    private int pressY;
    protected SwipeTracker flingTracker = new SwipeTracker();
    /**
     * Offsets added to child positions when drawing and hit-testing; paintChildren keeps the
     * layout axis offset between the panel size minus the content size and 0.
     */
    protected int scrollX = 0;
    protected int scrollY = 0;
    protected boolean scrollbarVisible = true;
    /**
     * Last arguments given to layoutItems, replayed when onStateChange redoes the layout.
     */
    private int columns;
    private int rows;
    private int itemSpacing;
    private int lineSpacing;
    protected int contentWidth;
    protected int contentHeight;
    /**
     * True once the tracker accepts a move as a scroll drag; onPointerDown then ends the drag
     * instead of tapping a child.
     */
    private boolean dragging = false;
    /**
     * Set by any change to the children or the mode, and cleared after onStateChange lays out
     * again.
     */
    private boolean needsLayout;
    /**
     * Set when the pointer goes more than 15 px from the press point on scrollable content; it
     * stays set until the next onPointerUp and turns the gesture into a scroll.
     */
    private boolean moved = false;

    public GridScrollPanel() {
        type = 90;
    }

    /**
     * Positions every child and measures the content from scratch, resetting scroll and any fling.
     * In column mode children stack downward, and after columns of them a new column starts to the
     * right of the widest; row mode runs across and then down using rows. Five 100x50 children
     * with columns 2, itemSpacing 10 and lineSpacing 5 give columns at x 0, 110 and 220,
     * contentWidth 330 and contentHeight 110. A count of 0 or less is never reached, so every
     * child stays in one line.
     */
    public void layoutItems(int columns, int rows, int itemSpacing, int lineSpacing) {
        scrollX = 0;
        scrollY = 0;
        contentWidth = 0;
        contentHeight = 0;
        // Stop any fling in progress
        flingTracker.reset();

        int nextX = 0;
        int nextY = 0;

        if (layoutMode == LAYOUT_COLUMN) {
            int lineWidth = 0;
            int lineHeight = 0;
            int columnCount = 0;
            int lineCount = 0;
            for (int i = 0; i < children.size(); i++) {
                Widget child = children.get(i);

                child.setPosition(nextX, nextY);

                columnCount++;
                if (columnCount == columns) {
                    lineCount++;

                    // Completing a line adds its width, including the child that closed it, and
                    // keeps the tallest line as the content height.
                    contentWidth += Math.max(lineWidth, child.getWidth() + itemSpacing);
                    contentHeight = Math.max(contentHeight, lineHeight + child.getHeight() + lineSpacing);

                    nextX += Math.max(lineWidth, child.getWidth() + itemSpacing);
                    nextY = 0;

                    lineWidth = 0;
                    lineHeight = 0;
                    columnCount = 0;
                } else {
                    nextY += child.getHeight() + lineSpacing;

                    lineHeight += child.getHeight() + lineSpacing;
                    lineWidth = Math.max(lineWidth, child.getWidth() + itemSpacing);
                }
            }

            // A final partial line still adds its width, and when no line was ever completed the
            // height is that of the partial line.
            if (lineWidth != 0) {
                contentWidth += lineWidth;
            }

            if (contentHeight == 0) {
                contentHeight = lineHeight;
            }
        } else {
            int lineWidth = 0;
            int lineHeight = 0;
            int columnCount = 0;
            int lineCount = 0;

            for (int i = 0; i < children.size(); i++) {
                Widget child = children.get(i);

                child.setPosition(nextX, nextY);

                columnCount++;
                if (columnCount == rows) {
                    lineCount++;

                    contentHeight += Math.max(lineHeight, child.getHeight() + lineSpacing);
                    contentWidth = Math.max(contentWidth, lineWidth + child.getWidth() + itemSpacing);

                    nextY += Math.max(lineHeight, child.getHeight() + lineSpacing);
                    nextX = 0;

                    lineWidth = 0;
                    lineHeight = 0;
                    columnCount = 0;
                } else {
                    nextX += child.getWidth() + itemSpacing;

                    lineWidth += child.getWidth() + itemSpacing;
                    lineHeight = Math.max(lineHeight, child.getHeight() + lineSpacing);
                }
            }

            if (lineHeight != 0) {
                contentHeight += lineHeight;
            }

            if (contentWidth == 0) {
                contentWidth = lineWidth;
            }
        }

        // Stored so onStateChange can replay the same layout.
        this.columns = columns;
        this.rows = rows;
        this.itemSpacing = itemSpacing;
        this.lineSpacing = lineSpacing;
    }

    /**
     * Defers layout to the next onStateChange.
     */
    @Override
    public void addChild(Widget child) {
        super.addChild(child);
        needsLayout = true;
    }

    /**
     * Scroll offsets are saved before layoutItems zeroes them and restored afterwards; needsLayout
     * is cleared last because setLayoutMode sets it again.
     */
    @Override
    public void onStateChange(int ax) {
        super.onStateChange(ax);
        if (needsLayout) {
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            setLayoutMode(layoutMode);
            layoutItems(columns, rows, itemSpacing, lineSpacing);
            setScrollOffset(scrollX, scrollY);
            needsLayout = false;
        }
    }

    /**
     * Advances the fling and clamps only on the axis of the layout mode, and only when the content
     * is larger than the panel; otherwise that offset is pinned to 0. With height 300 and
     * contentHeight 500, scrollY stays within -200..0.
     */
    @Override
    protected void paintChildren(Graphics g, int px, int py, int pAlpha) {
        if (layoutMode == LAYOUT_ROW) {
            if (height < contentHeight) {
                scrollY = flingTracker.stepY(scrollY);
                int minScrollY = height - contentHeight;
                if (scrollY < minScrollY) {
                    scrollY = minScrollY;
                } else if (scrollY > 0) {
                    scrollY = 0;
                }
            } else {
                scrollY = 0;
            }
        } else {
            if (width < contentWidth) {
                scrollX = flingTracker.stepX(scrollX);
                int minScrollX = width - contentWidth;
                if (scrollX < minScrollX) {
                    scrollX = minScrollX;
                } else if (scrollX > 0) {
                    scrollX = 0;
                }
            } else {
                scrollX = 0;
            }
        }
        g.clipRect(px, py, width, height);
        for (int i = 0; i < children.size(); i++) {
            Widget child = children.get(i);
            // A child is drawn only if part of it, after scrolling, falls within the panel's width
            // and height, edges included.
            if (child.getX() + child.getWidth() + scrollX >= 0 &&
                    child.getY() + child.getHeight() + scrollY >= 0 &&
                    child.getX() + scrollX <= getWidth() &&
                    child.getY() + scrollY <= getHeight()) {
                child.render(g, child.getX() + px + scrollX, child.getY() + py + scrollY, pAlpha);
            }
        }

        g.restoreClip();

        // The scrollbar depends only on height, not on the layout mode. The thumb is the track
        // scaled by the visible fraction, so height 300 with contentHeight 600 gives a 290 px
        // track and a 140 px thumb. scrollY is negative, so the thumb offset is negated to move it
        // down: scrollY -300 places it 145 px below the track top.
        if (scrollbarVisible && height < contentHeight) {
            int trackLength = height - 10;
            int thumbLength = (int) (((float) trackLength / ((float) contentHeight)) * trackLength);
            int thumbOffset = (int) (((float) getScrollY() / ((float) contentHeight)) * trackLength);

            g.setDrawColor(0);
            g.fillRoundRect(width + px - 10, py + 5, 5, trackLength, 5, 5);

            g.setDrawColor(0x4a4139);
            g.fillRoundRect(width + px - 10, -thumbOffset + py + 5, 5, thumbLength, 5, 5);
        }
    }

    /**
     * Finishes a gesture. A point outside releases the child that took the press. Inside, a drag
     * in progress gets its last tracker point and ends, dropping the pending child. Otherwise, if
     * the pointer never passed the threshold and the pressed child is still pending, the event is
     * dispatched again to the children, last first, in content coordinates, and then the listeners
     * get onPress.
     */
    @Override
    protected boolean onPointerDown(TouchEvent event) {
        boolean result = false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (!contains(x, y)) {
            dragging = false;
            if (hitChild != null) {
                hitChild.handleRelease(event);
            }
        } else {
            if (dragging) {
                flingTracker.onTouch(event.getAction(), x, y);
                dragging = false;
                pendingChild = null;
                hitChild = null;
            } else {
                activeChild = null;
                if (!moved && hitChild != null && hitChild == pendingChild) {
                    // Content coordinates subtract the panel position and the scroll offset,
                    // matching the conversion in onPointerUp.
                    event.setPosition(x - this.x - scrollX, y - this.y - scrollY);
                    for (int i = children.size() - 1; i >= 0; --i) {
                        final Widget child = children.get(i);
                        if (child.isInteractive() && child.dispatchEvent(event)) {
                            event.setPosition(x, y);
                            activeChild = child;
                            return true;
                        }
                    }
                    event.setPosition(x, y);
                }
                pressOutside = false;
                if (inputListeners != null) {
                    for (int i = 0; i < inputListeners.size(); i++) {
                        inputListeners.get(i).onPress(this, event);
                    }
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Sets both offsets without clamping; paintChildren clamps the layout axis offset on the next
     * draw.
     */
    public void setScrollOffset(int xx, int yy) {
        scrollX = xx;
        scrollY = yy;
    }

    /**
     * Starts a gesture: records the press point, clears moved and restarts the tracker from this
     * point. The previous target is released and the event offered to the children from last to
     * first in content coordinates; the first child to accept it becomes both hitChild and
     * pendingChild. If none accepts, pressOutside is set, lastPressTime is stamped and listeners
     * get onRelease.
     */
    @Override
    protected boolean onPointerUp(TouchEvent event) {
        final int px = (int) event.getX();
        final int py = (int) event.getY();
        pressX = px;
        pressY = py;
        // Reset moved flag
        moved = false;
        if (!contains(px, py)) {
            if (hitChild != null) {
                hitChild.handleRelease(event);
            }
            return false;
        }
        flingTracker.reset();
        flingTracker.onTouch(event.getAction(), (int) event.getX(), (int) event.getY());
        if (hitChild != null) {
            hitChild.handleRelease(event);
        }
        hitChild = null;
        activeChild = null;
        pressOutside = false;

        event.setPosition(px - this.x - scrollX, py - this.y - scrollY);
        for (int i = children.size() - 1; i >= 0; --i) {
            final Widget child = children.get(i);
            if (child.isInteractive() && child.dispatchEvent(event)) {
                hitChild = child;
                pendingChild = child;
                event.setPosition(px, py);
                return true;
            }
        }
        event.setPosition(px, py);
        pressOutside = true;
        lastPressTime = System.currentTimeMillis();
        if (inputListeners != null) {
            for (int i = 0; i < inputListeners.size(); i++) {
                inputListeners.get(i).onRelease(this, event);
            }
        }
        return true;
    }

    public void setScrollbarVisible(boolean flag) {
        scrollbarVisible = flag;
    }

    /**
     * Content counts as scrollable when it exceeds the panel on either axis. Below the 15 px
     * threshold, or when nothing scrolls, moves go to the pressed child in content coordinates.
     * Past the threshold the gesture becomes a scroll: the pressed child's listeners get one
     * onDrag and the child is dropped, then each move feeds the tracker, whose first accepted
     * touch sets dragging.
     */
    @Override
    protected boolean onPointerMove(TouchEvent event) {
        boolean result = false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean inScrollable = false;
        if (contains(x, y)) {
            int px = (int) event.getX();
            int py = (int) event.getY();

            inScrollable = getWidth() < getContentWidth() || getHeight() < getContentHeight();
            if (inScrollable && (Math.abs(pressX - px) > 15 || Math.abs(pressY - py) > 15)) {
                moved = true;
            } else if (hitChild != null) {
                event.setPosition(event.getX() - this.x - scrollX, event.getY() - this.y - scrollY);
                result = hitChild.onPointerMove(event);
                event.setPosition(px, py);
                return result;
            }

            if (moved) {
                if (hitChild != null && inScrollable) {
                    if (hitChild.inputListeners != null) {
                        event.setPosition(event.getX() - this.x - scrollX, event.getY() - this.y - scrollY);
                        for (int i = 0; i < hitChild.inputListeners.size(); i++) {
                            hitChild.inputListeners.get(i).onDrag(hitChild, event);
                        }
                        event.setPosition(px, py);
                    }
                    hitChild = null;
                }
                if (inScrollable) {
                    if (!dragging) {
                        dragging = flingTracker.onTouch(event.getAction(), (int) event.getX(), (int) event.getY());
                    } else {
                        flingTracker.onTouch(event.getAction(), (int) event.getX(), (int) event.getY());
                    }
                } else {
                    dragging = false;
                }
            }
            result = true;
        } else {
            if (hitChild != null) {
                hitChild.handleRelease(event);
            }
        }
        return result;
    }

    public void layoutWithoutSpacing(int columns, int rows) {
        layoutItems(columns, rows, 0, 0);
    }

    public int getRows() {
        return rows;
    }

    /**
     * Only a removal that returns a child marks the layout dirty.
     */
    @Override
    public Widget removeChildAt(int ax) {
        Widget removed = super.removeChildAt(ax);
        if (removed != null) {
            // Sets the layout dirty
            needsLayout = true;
        }
        return removed;
    }

    public int getColumns() {
        return columns;
    }

    public int getScrollX() {
        return scrollX;
    }

    @Override
    public void removeAllChildren() {
        super.removeAllChildren();
        needsLayout = true;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        needsLayout = true;
    }

    public int getScrollY() {
        return scrollY;
    }

    /**
     * Passes the measured content size to setSize, so the layout axis no longer exceeds the panel
     * and paintChildren pins that offset to 0.
     */
    public void resetScrollBounds() {
        setSize(contentWidth, contentHeight);
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public int getContentHeight() {
        return contentHeight;
    }
}
