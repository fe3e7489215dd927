/*
 * Queues chat messages as single-line rich text and shows them one at a time in a translucent
 * panel. addMessage sorts the queue by order and records keyed items in cache so a key still
 * queued is not added again. If the panel is not enabled, the head item is shown at once and phase
 * 1 begins. Each onStateChange call then advances a state machine on phase: 1 slides the
 * background in while the text scrolls, 3 scrolls a later message, 4 takes the next item or moves
 * to 2, and 2 slides the background out and hides. Loading and unloading both empty the queue.
 */
package com.app;

import com.a.net.GameController;
import com.game.session.DataListener;
import com.game.session.Game;
import com.a.ui.CommonUtils;
import com.a.ui.SlideAnimator;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.part.RichText;
import com.cyvolia.util.collect.IntHashMap;
import com.cyvolia.common.HtmlBuilder;

import java.util.Collections;
import java.util.LinkedList;

public class ChatPanel extends SceneView implements DataListener {
    private static final int screenWidth = GameEngine.getScreenWidth();
    /**
     * Message being scrolled; set to null by resetQueue.
     */
    private RichText currentView = new RichText();
    private final SlideAnimator slideInAnimator = new SlideAnimator();
    private final SlideAnimator slideOutAnimator = new SlideAnimator();
    /**
     * Side margin, reset to 200 by every setState call.
     */
    private int panelWidth = 0;
    private int panelY = 0;
    private int phase = 0;
    private LinkedList<ChatItem> pending = new LinkedList<>();
    /**
     * Maps a cache key to its item only while the item waits in pending.
     */
    private IntHashMap<ChatItem> cache = new IntHashMap<>(100);

    public ChatPanel() {
        Game.addListener(this);
    }

    @Override
    public void drawSelf(Graphics out, int x, int y, int z) {
        out.clipRect(this.panelWidth, this.panelY + y, this.width, this.height);
        // The fill is shifted by the background animator's x, so it moves with the slide in and
        // out.
        GameController.frameRenderer.fillRectAlpha(out, 150, x + this.slideInAnimator.getX(), y + this.panelY, this.width, this.height, 0);
        if (this.currentView != null) {
            this.currentView.updateState(z);
            this.currentView.paintAt(out, z);
        }
        out.restoreClip();
    }

    public boolean addMessage(String msg) {
        return addMessage(msg, -1, -1);
    }

    /**
     * Returns false only for empty text; a duplicate keyed message still returns true. The plain
     * overload passes order -1, so unkeyed messages sort ahead of any order of 0 or more.
     */
    public boolean addMessage(String msg, int cacheKey, int order) {
        if (CommonUtils.isEmptyString(msg)) {
            return false;
        }
        boolean keyed = false;
        msg = msg.replaceAll(HtmlBuilder.lineBreak(), " ");
        if (cacheKey > -1) {
            keyed = true;
        }
        // a keyed message that is still queued is not added twice
        if (keyed && this.cache.get(cacheKey) != null) {
            return true;
        }
        RichText view = new RichText();
        // The Integer.MAX_VALUE argument keeps the markup from being given a finite width.
        view.setMarkup(TextMetrics.getDefault(), msg, Integer.MAX_VALUE);
        ChatItem chatFactory = new ChatItem(this, view, cacheKey, order);
        this.pending.offer(chatFactory);
        // Collections.sort is stable, so items with equal order keep arrival order.
        Collections.sort(this.pending);
        if (keyed) {
            this.cache.put(cacheKey, chatFactory);
        }
        if (!this.enabled) {
            // The head may not be the message just added if a lower order was already queued.
            chatFactory = this.pending.removeFirst();
            this.currentView = chatFactory.view;
            if (chatFactory.cacheKey > -1) {
                // Dropping the key once dequeued lets the same key be queued again.
                this.cache.remove(chatFactory.cacheKey);
            }
            setState(1);
        }
        return true;
    }

    @Override
    public void onShow() {
        setVisible(false);
        setTouchBlocking(false);
        setIndex(1);
    }

    @Override
    public void onLoad() {
        resetQueue();
    }

    @Override
    public void onUnload() {
        resetQueue();
    }

    @Override
    protected void onStateChange(int i) {
        // The argument is ignored; only phase decides the step.
        switch (this.phase) {
            case 1:
                if (this.slideOutAnimator.isAtTarget()) {
                    setState(4);
                    return;
                }
                // In phase 1 the background slides and the text scrolls together; reaching the
                // text's target skips straight to phase 4.
                this.slideInAnimator.animate(4, 2);
                this.slideOutAnimator.advance(screenWidth);
                this.currentView.setPosition(this.slideOutAnimator.getX(), this.slideOutAnimator.getY());
                return;
            case 2:
                if (this.slideInAnimator.isAtTarget() && !this.slideInAnimator.isInstant()) {
                    setShown(false);
                    return;
                } else {
                    this.slideInAnimator.animate(4, 2);
                    return;
                }
            case 3:
                this.slideOutAnimator.advance(screenWidth);
                this.currentView.setPosition(this.slideOutAnimator.getX(), this.slideOutAnimator.getY());
                if (this.slideOutAnimator.isAtTarget()) {
                    setState(4);
                    return;
                }
                return;
            case 4:
                if (CommonUtils.isListEmpty(this.pending)) {
                    setState(2);
                    return;
                }
                ChatItem chatFactory = this.pending.removeFirst();
                this.currentView = chatFactory.view;
                if (chatFactory.cacheKey > -1) {
                    this.cache.remove(chatFactory.cacheKey);
                }
                setState(3);
                return;
        }
    }

    void setState(int i) {
        this.phase = i;
        this.panelWidth = 200;
        this.panelY = 0;
        // With a screen 800 wide the panel is 800 - 2 * 200 = 400 wide and 10 taller than the
        // text.
        setSize(GameEngine.getScreenWidth() - (this.panelWidth * 2), this.currentView.getContentHeight() + 10);
        switch (i) {
            case 1:
                slideInBubble();
                positionBubble();
                setShown(true);
                return;
            case 2:
                slideOutBubble();
                return;
            case 3:
                positionBubble();
                return;
            default:
                return;
        }
    }

    void slideInBubble() {
        this.slideInAnimator.setPosition(true, GameEngine.getScreenWidth() - this.panelWidth, this.panelWidth, this.panelY, this.panelY);
    }

    void slideOutBubble() {
        this.slideInAnimator.setPosition(false, this.panelWidth, GameEngine.getScreenWidth() - this.panelWidth, this.panelY, this.panelY);
    }

    void positionBubble() {
        // Since height is content height + 10, this puts the text 5 below panelY.
        int contentY = (this.height - this.currentView.getContentHeight()) / 2 + this.panelY;
        // The text runs from the panel's right edge until its own right edge passes the left edge:
        // with x at 200, screen 800 and text 300 wide, from 400 down to -300.
        this.slideOutAnimator.setPosition(true, (GameEngine.getScreenWidth() - this.panelWidth) - this.x, (this.panelWidth - this.x) - this.currentView.getContentWidth(), contentY, contentY);
    }

    void resetQueue() {
        this.pending.clear();
        this.cache = new IntHashMap<>(100);
        this.currentView = null;
        setShown(false);
    }
}
