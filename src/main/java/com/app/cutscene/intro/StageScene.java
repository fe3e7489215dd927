/*
 * Runs a full-screen intro cutscene as a sequence of phases 0 to 20. Each frame drawSelf draws the
 * HUD and lets the flash and any active fade finish. It then draws what the current phase shows
 * and, when that phase's timer or popup finishes, sets up the next flash, fade, popup or card row
 * and calls advance. onPress runs the same set-up at once, so a tap skips the wait. advance closes
 * the scene after the last phase; setShown(false) resumes music and switches controller state, and
 * hide releases the scene's image slots.
 */
package com.app.cutscene.intro;

import com.app.GameMain;
import com.a.net.GameController;
import com.a.ui.AnimMath;
import com.a.ui.PhaseCounter;
import com.cyvolia.color.Colors;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.input.touch.Scene;
import com.cyvolia.util.collect.MathUtils;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.Widget;

import java.util.ArrayList;

public class StageScene extends SceneView {

    /**
     * Current step of the cutscene. advance moves it on and closes the scene once it has reached
     * maxPhase.
     */
    int phase;
    int maxPhase;
    ItemSequencer pages;
    /**
     * Passed to ItemSequencer.load as the slots, so each entry becomes a card's main image, drawn
     * after its reveal.
     */
    int pageIds[] = {
        0x141d, 0x10a5, 0x13ab, 0xd09, 0x88d
    };
    /**
     * Passed as the name ids, so each entry becomes a card's textImageId, the sprite that
     * drawSprite reveals from the top.
     */
    int imageIds[] = {
        0x1505, 0xc13, 0x14ba, 0xdff, 0x983
    };
    /**
     * Card labels and the keys of the sequencer's itemsByName. Phases 3 and 12 look up the third
     * entry by the same literal, so both must change together.
     */
    String names[] = {
        "\u963F\u6CE2\u7F57", "\u963F\u745E\u65AF", "\u5B99\u65AF", "\u8D6B\u62C9", "\u96C5\u5178\u5A1C"
    };
    /**
     * Sort keys for the cards. The lowest, 0, belongs to the third entry, so that card is revealed
     * first and the others follow by ascending value.
     */
    int orders[] = {
        3, 2, 0, 1, 4
    };
    int itemIds[] = {
        0xd53, 0x10e5, 0x77f, 0x751, 0xc31, 0xa63
    };
    /**
     * Drawn one by one in phase 12; its initial capacity comes from itemIds.
     */
    ArrayList<ItemSlot> sequenceItems;
    FlashEffect flash;
    FadeEffect fade;
    Animation popup;
    FrameTimer timer;
    FrameHolder ticker;
    /**
     * Set from GameHost.getMaxFps in onShow and passed to timer.tick as the wait length in most
     * phases; updateOverlay passes half of it. Being static, it is shared by every instance.
     */
    static int cachedTime;
    private PhaseCounter random;
    SequenceItem current;
    /**
     * Vertical badge offset, cycled by drawBanner.
     */
    int bounce;
    /**
     * Banner alpha for drawBlink; it starts at opaque 255 and falls on each call.
     */
    int alpha2;

    public StageScene() {
        phase = 0;
        maxPhase = 20;
        pages = new ItemSequencer();
        sequenceItems = new ArrayList<ItemSlot>(itemIds.length);
        flash = new FlashEffect(this);
        fade = new FadeEffect(this);
        popup = new Animation(this);
        timer = new FrameTimer(this);
        ticker = new FrameHolder(this);
        random = new PhaseCounter();
        bounce = 0;
        alpha2 = 255;
        // Sizing to the full screen matters because the skip corner in onPress and the HUD icon
        // are both placed from x + width.
        setSize(GameEngine.getScreenWidth(), GameEngine.getScreenHeight());
        center();
        enabled2 = false;
    }

    /**
     * Draws the icon 30 pixels in from the right edge and 10 down, inside the 100 by 100 corner
     * that onPress treats as skip. Its alpha comes from random.advance(5), and the previous alpha
     * is put back afterwards.
     */
    void drawHud(Graphics g) {
        int oldAlpha = g.getAlpha();
        g.setAlpha(random.advance(5));
        Sprite hudIcon = ResourceStore.loadSlot(0xde1);
        hudIcon.drawAligned(g, x + width - hudIcon.getSourceWidth() - 30, 10, 0);
        g.setAlpha(oldAlpha);
    }

    @Override
    public void onPress(Widget comp, TouchEvent event) {
        // a press in the top right corner skips the scene
        if (MathUtils.inRect((int) event.getX(), (int) event.getY(), x + width - 100, 0, 100, 100)) {
            setShown(false);
            return;
        }
        // Taps are ignored until the flash has finished and, when the fade layer is active, until
        // the fade has finished too, so a tap cannot cut a running transition short.
        if (!flash.done || fade.active && !fade.done) {
            return;
        }
        // Marks the current popup finished before this phase's set-up replaces it.
        popup.finished = true;
        // Each case repeats the set-up that drawSelf runs when the same phase ends by itself.
        switch (phase) {
            default:
                break;

            case 0: // '\0'
                fade.setMode(0, fade.imageId);
                advance(1);
                break;

            case 1: // '\001'
                advance(1);
                break;

            case 2: // '\002'
                popup.setMode(6, 0);
                advance(1);
                break;

            case 3: // '\003'
                popup.setMode(1, 0x8d1);
                // Mode 0 reveals the cards one by one. count equals the array length, so all five
                // sit in one row at the origin, at a random speed.
                pages.load((byte) 0, pageIds.length, pageIds, imageIds, names, orders, 0, 0, AnimMath.randomInt(10));
                // This may be null if no card carries that label; drawPopup and phase 12 check for
                // null before use.
                current = pages.itemsByName.get("\u5B99\u65AF");
                advance(1);
                break;

            case 4: // '\004'
                // Marks every active card shown at once instead of waiting for each fade.
                pages.showAll();
                popup.setMode(6, 0);
                advance(1);
                break;

            case 5: // '\005'
                advance(1);
                break;

            case 6: // '\006'
                // A slot of -1000 hides the fade layer, and advance(2) goes from phase 6 straight
                // to 8.
                fade.setMode(1, -1000);
                advance(2);
                break;

            case 7: // '\007'
                popup.setMode(4, 0);
                advance(1);
                break;

            case 8: // '\b'
                popup.setMode(2, 0x8d3);
                // Restarts the full-screen flash thinning from 250 while a new fade layer builds
                // beneath it. drawSelf shows nothing else until the flash ends.
                flash.setMode(2);
                fade.setMode(1, 0x1237);
                advance(1);
                break;

            case 9: // '\t'
                popup.setMode(0, 0);
                fade.setMode(0, 0);
                advance(1);
                break;

            case 10: // '\n'
                popup.setMode(4, 0);
                advance(1);
                break;

            case 11: // '\013'
                // advance(2) goes from 11 to 13.
                advance(2);
                break;

            case 12: // '\f'
                fade.setMode(0, fade.imageId);
                current = pages.itemsByName.get("\u5B99\u65AF");
                if (current != null) {
                    // Swaps the card's main image. Setting visible to false with offsetY at 0
                    // stops the bob at rest.
                    current.imageId = 0xa54;
                    current.visible = false;
                    current.offsetY = 0;
                }
                advance(1);
                break;

            case 13: // '\r'
                popup.setMode(2, 0x123c);
                fade.setMode(1, 0x1237);
                advance(1);
                break;

            case 14: // '\016'
                popup.setMode(4, 0);
                advance(1);
                break;

            case 15: // '\017'
                // advance(2) goes from 15 to 17.
                advance(2);
                break;

            case 16: // '\020'
                popup.setMode(4, 0);
                fade.setMode(0, 0);
                advance(1);
                break;

            case 17: // '\021'
                popup.setMode(2, 0x12fc);
                fade.setMode(1, 0xac8);
                advance(1);
                break;

            case 18: // '\022'
                fade.setMode(0, 0);
                popup.setMode(4, 0);
                advance(1);
                break;

            case 19: // '\023'
                // Dims the current fade image down before phase 20 closes the scene.
                fade.setMode(2, 0);
                advance(1);
                break;

            case 20: // '\024'
                // Phase 20 equals maxPhase, so this advance closes the scene instead of moving on.
                advance(1);
                break;
        }
    }

    @Override
    protected void drawSelf(Graphics g, int px, int py, int time) {
        // The HUD goes under the flash first. While the flash runs nothing else is drawn, and
        // FlashEffect.draw repaints the HUD on top.
        drawHud(g);
        flash.draw(g);
        if (!flash.done) {
            return;
        }
        // An active fade drawn here becomes the backdrop for the phase content. An unfinished fade
        // holds the phase until it ends.
        if (fade.active) {
            fade.draw(g);
            if (!fade.done) {
                return;
            }
        }
        switch (phase) {
            default:
                break;

            case 0: // '\0'
                // A false result from tick ends the wait. Every phase below advances either on
                // that or on popup.finished.
                if (!timer.tick(cachedTime)) {
                    fade.setMode(0, fade.imageId);
                    advance(1);
                    return;
                }
                break;

            case 1: // '\001'
                if (!updateOverlay(g, time)) {
                    advance(1);
                    return;
                }
                break;

            case 2: // '\002'
                popup.draw(g, (GameEngine.getScreenWidth() - popup.getWidth()) / 2, (GameEngine.getScreenHeight() - popup.getHeight()) / 2, time);
                if (popup.finished && !timer.tick(cachedTime)) {
                    popup.setMode(6, 0);
                    advance(1);
                    return;
                }
                break;

            case 3: // '\003'
                popup.draw(g, (GameEngine.getScreenWidth() - popup.getWidth()) / 2, (GameEngine.getScreenHeight() - popup.getHeight()) / 2, time);
                if (popup.finished) {
                    popup.setMode(1, 0x8d1);
                    pages.load((byte) 0, pageIds.length, pageIds, imageIds, names, orders, 0, 0, AnimMath.randomInt(10));
                    current = pages.itemsByName.get("\u5B99\u65AF");
                    advance(1);
                    return;
                }
                break;

            case 4: // '\004'
                // Cards advance before they are drawn. The bottom popup appears only once every
                // active card is fully shown.
                pages.update(time);
                pages.draw(g, px, py, time);
                if (pages.isAllShown()) {
                    popup.draw(g, (GameEngine.getScreenWidth() - popup.getWidth()) / 2, GameEngine.getScreenHeight() - popup.getHeight(), time);
                    if (popup.finished && !timer.tick(cachedTime)) {
                        popup.setMode(6, 0);
                        advance(1);
                        return;
                    }
                }
                break;

            case 5: // '\005'
                pages.update(time);
                pages.draw(g, px, py, time);
                popup.draw(g, (GameEngine.getScreenWidth() - popup.getWidth()) / 2, GameEngine.getScreenHeight() - popup.getHeight(), time);
                if (popup.finished) {
                    advance(1);
                    return;
                }
                break;

            case 6: // '\006'
                if (!updateOverlay(g, time)) {
                    fade.setMode(1, -1000);
                    // advance(2) moves from 6 to 8, matching onPress.
                    advance(2);
                    return;
                }
                break;

            case 7: // '\007'
                popup.draw(g, (GameEngine.getScreenWidth() - popup.getWidth()) / 2, (GameEngine.getScreenHeight() - popup.getHeight()) / 2, time);
                if (popup.finished && !timer.tick(cachedTime)) {
                    popup.setMode(4, 0);
                    advance(1);
                    return;
                }
                break;

            case 8: // '\b'
                popup.draw(g, (GameEngine.getScreenWidth() - popup.getWidth()) / 2, (GameEngine.getScreenHeight() - popup.getHeight()) / 2, time);
                if (popup.finished) {
                    popup.setMode(2, 0x8d3);
                    flash.setMode(2);
                    fade.setMode(1, 0x1237);
                    advance(1);
                    return;
                }
                break;

            case 9: // '\t'
                // Draws the centred banner with its bouncing badge behind the bottom popup.
                drawBanner(g, time);
                popup.draw(g, (GameEngine.getScreenWidth() - popup.getWidth()) / 2, GameEngine.getScreenHeight() - popup.getHeight(), time);
                if (popup.finished && !timer.tick(cachedTime)) {
                    popup.setMode(0, 0);
                    fade.setMode(0, 0);
                    advance(1);
                    return;
                }
                break;

            case 10: // '\n'
                drawHeader(g, time);
                popup.draw(g, (GameEngine.getScreenWidth() - popup.getWidth()) / 2, GameEngine.getScreenHeight() - popup.getHeight(), time);
                if (!timer.tick(cachedTime)) {
                    popup.setMode(4, 0);
                    advance(1);
                    return;
                }
                break;

            case 11: // '\013'
                drawHeader(g, time);
                popup.draw(g, (GameEngine.getScreenWidth() - popup.getWidth()) / 2, GameEngine.getScreenHeight() - popup.getHeight(), time);
                if (popup.finished) {
                    advance(2);
                    return;
                }
                break;

            case 12: // '\f'
                // Draws the looked-up card pinned at the top right, then any item slots over it.
                drawPopup(g, time);
                for (int i = 0; i < sequenceItems.size(); i++) {
                    ItemSlot itemslot = sequenceItems.get(i);
                    itemslot.draw(g);
                }

                // Passes GameHost.getMaxFps to tick rather than cachedTime. On expiry it runs the
                // same set-up as onPress case 12 and also resets ticker to animator 0x9f.
                if (!timer.tick(GameHost.getMaxFps())) {
                    fade.setMode(0, fade.imageId);
                    current = pages.itemsByName.get("\u5B99\u65AF");
                    if (current != null) {
                        current.imageId = 0xa54;
                        current.visible = false;
                        current.offsetY = 0;
                    }
                    ticker.reset(0x9f);
                    advance(1);
                    return;
                }
                break;

            case 13: // '\r'
                // No wait here: the set-up and advance happen on the first frame that reaches this
                // phase after the fade check above.
                popup.setMode(2, 0x123c);
                fade.setMode(1, 0x1237);
                advance(1);
                return;

            case 14: // '\016'
                popup.draw(g, (GameEngine.getScreenWidth() - popup.getWidth()) / 2, (GameEngine.getScreenHeight() - popup.getHeight()) / 2, time);
                if (popup.finished && !timer.tick(cachedTime)) {
                    popup.setMode(4, 0);
                    advance(1);
                    return;
                }
                break;

            case 15: // '\017'
                popup.draw(g, (GameEngine.getScreenWidth() - popup.getWidth()) / 2, (GameEngine.getScreenHeight() - popup.getHeight()) / 2, time);
                if (popup.finished) {
                    advance(2);
                    return;
                }
                break;

            case 16: // '\020'
                Sprite headerSprite = ResourceStore.loadSlot(0x104b);
                headerSprite.drawAligned(g, (GameEngine.getScreenWidth() - headerSprite.getSourceWidth()) / 2, 0, 0);
                // The popup is lifted 20 pixels above the bottom edge so it clears the screen
                // border under the header sprite.
                popup.draw(g, (GameEngine.getScreenWidth() - popup.getWidth()) / 2, GameEngine.getScreenHeight() - popup.getHeight() - 20, time);
                if (popup.finished && !timer.tick(cachedTime)) {
                    popup.setMode(4, 0);
                    fade.setMode(0, 0);
                    advance(1);
                    return;
                }
                break;

            case 17: // '\021'
                Sprite headerSprite2 = ResourceStore.loadSlot(0x104b);
                headerSprite2.drawAligned(g, (GameEngine.getScreenWidth() - headerSprite2.getSourceWidth()) / 2, 0, 0);
                popup.draw(g, (GameEngine.getScreenWidth() - popup.getWidth()) / 2, GameEngine.getScreenHeight() - popup.getHeight() - 20, time);
                if (popup.finished) {
                    popup.setMode(2, 0x12fc);
                    fade.setMode(1, 0xac8);
                    advance(1);
                    return;
                }
                break;

            case 18: // '\022'
                // Places the popup a quarter of the way down the screen rather than centring it.
                popup.draw(g, (GameEngine.getScreenWidth() - popup.getWidth()) / 2, GameEngine.getScreenHeight() / 4, time);
                if (popup.finished && !timer.tick(GameHost.getMaxFps())) {
                    fade.setMode(0, 0);
                    popup.setMode(4, 0);
                    advance(1);
                    return;
                }
                break;

            case 19: // '\023'
                popup.draw(g, (GameEngine.getScreenWidth() - popup.getWidth()) / 2, GameEngine.getScreenHeight() / 4, time);
                if (popup.finished) {
                    fade.setMode(2, 0);
                    advance(1);
                    return;
                }
                break;

            case 20: // '\024'
                advance(1);
                break;
        }
        // Reached only when no transition fired this frame, so the HUD ends up above the phase
        // content.
        drawHud(g);
    }

    @Override
    public void setShown(boolean flag) {
        super.setShown(flag);
        // Hiding, by the skip corner or at the end of the sequence, resumes the requested track
        // and sets controller state 2.
        if (!flag) {
            GameMain.playMusic(GameMain.requestedTrack);
            GameController.instance.setState(2);
        }
    }

    @Override
    public void onShow() {
        // Every showing starts with the flash building up from 5, a fade on slot 0x946 and a
        // popup, and samples max fps into cachedTime.
        flash.setMode(1);
        fade.setMode(1, 0x946);
        popup.setMode(1, 0x99e);
        cachedTime = GameHost.getMaxFps();
    }

    /**
     * Pins current 200 pixels in from the right edge at the top on each call, replacing the
     * position load gave it. The full draw runs only once the text reveal is finished.
     */
    void drawPopup(Graphics g, int i) {
        if (current != null) {
            current.setPosition(GameEngine.getScreenWidth() - 200, 0);
            current.drawSprite(g);
            if (current.ready) {
                current.draw(g, i);
            }
        }
    }

    void drawBanner(Graphics g, int i) {
        Sprite bannerSprite = ResourceStore.loadSlot(0xead);
        int offsetX = (GameEngine.getScreenWidth() - bannerSprite.getSourceWidth()) / 2;
        bannerSprite.drawAligned(g, offsetX, 0, 0);
        Sprite badgeSprite = ResourceStore.loadSlot(0xcab);
        if (i % 10 == 0) {
            // Cycles 0, -2, 2, 0 once every 10 frames, moving the badge at offset 120, 90 by two
            // pixels.
            bounce = bounce != 0 ? bounce != -2 ? 0 : 2 : -2;
        }
        badgeSprite.drawAligned(g, offsetX + 120, bounce + 90, 0);
    }

    /**
     * Stops rewardPanel if it is running and refreshes the server name. Then unloads the slots this
     * scene's pages, popups and images use, including every entry of pageIds, imageIds and
     * itemIds. Add new slots here when adding images to the scene.
     */
    @Override
    public void hide() {
        GameController.mainPanel.init();
        GameController.mainPanel.setActive(true);
        if (GameController.rewardPanel.isReady()) {
            GameController.rewardPanel.setReady(false);
        }
        GameController.mainPanel.fieldPanel.setHint(GameController.getServerName());
        // Preloads three slots before releasing this scene's own and switching to track 1.
        ResourceManager.getInstance().preload(0xcf);
        ResourceManager.getInstance().preload(0x9f);
        ResourceManager.getInstance().preload(0x41);
        ResourceManager.getInstance().unload(0x946);
        ResourceManager.getInstance().unload(0x1237);
        ResourceManager.getInstance().unload(0x1000);
        ResourceManager.getInstance().unload(0xac8);
        ResourceManager.getInstance().unload(0x99e);
        ResourceManager.getInstance().unload(0x8d1);
        ResourceManager.getInstance().unload(0xf4d);
        ResourceManager.getInstance().unload(0x8d3);
        ResourceManager.getInstance().unload(0x123c);
        ResourceManager.getInstance().unload(0x10a1);
        ResourceManager.getInstance().unload(0x12fc);
        ResourceManager.getInstance().unload(0x1505);
        ResourceManager.getInstance().unload(0xc13);
        ResourceManager.getInstance().unload(0x14ba);
        ResourceManager.getInstance().unload(0xdff);
        ResourceManager.getInstance().unload(0x983);
        ResourceManager.getInstance().unload(0xcab);
        ResourceManager.getInstance().unload(0xb42);
        ResourceManager.getInstance().unload(0xead);
        ResourceManager.getInstance().unload(0x104b);
        ResourceManager.getInstance().unload(0xa54);
        ResourceManager.getInstance().unload(0x12bc);
        ResourceManager.getInstance().unload(0xd53);
        ResourceManager.getInstance().unload(0x10e5);
        ResourceManager.getInstance().unload(0x77f);
        ResourceManager.getInstance().unload(0x751);
        ResourceManager.getInstance().unload(0xc31);
        ResourceManager.getInstance().unload(0xa63);
        ResourceManager.getInstance().unload(0x141d);
        ResourceManager.getInstance().unload(0x10a5);
        ResourceManager.getInstance().unload(0xd09);
        ResourceManager.getInstance().unload(0x88d);
        ResourceManager.getInstance().unload(0x13ab);
        GameMain.playMusic(1);
    }

    void advance(int i) {
        // The check comes before the increment, so the phase first reaches maxPhase and the
        // following call closes the scene and resets phase to 0 for a later run. From 19,
        // advance(1) gives 20, and the next advance hides.
        if (phase >= maxPhase) {
            phase = 0;
            setShown(false);
        } else {
            phase += i;
        }
    }

    void drawBlink(Graphics g, int i) {
        // Once alpha2 falls below 20 it is pinned at 5 and the banner is no longer drawn, so the
        // blink plays out only once.
        if (alpha2 < 20) {
            alpha2 = 5;
            return;
        } else {
            alpha2 -= AnimMath.randomInt(10);
            int oldAlpha = g.getAlpha();
            g.setAlpha(alpha2);
            drawBanner(g, i);
            g.setAlpha(oldAlpha);
            return;
        }
    }

    void drawHeader(Graphics g, int i) {
        // Draws the caption centred at the top, with the fading banner drawn over it.
        Sprite captionSprite = ResourceStore.loadSlot(0xb42);
        captionSprite.drawAligned(g, (GameEngine.getScreenWidth() - captionSprite.getSourceWidth()) / 2, 0, 0);
        drawBlink(g, i);
    }

    boolean updateOverlay(Graphics g, int i) {
        // Returns true while timer.tick(cachedTime / 2) keeps running and false once it stops.
        // Phases 1 and 6 take false as the signal to advance.
        if (timer.tick(cachedTime / 2)) {
            // shake the screen and flash white every 20 frames
            if (i % 20 == 0) {
                // Frame 40 shakes and fills white, frames 41 to 59 do not, and frame 60 does
                // again.
                Scene.startShake(2, 5, 3);
                GameController.frameRenderer.fillRect(g, Colors.WHITE, 0, 0, width, height);
            }
            return true;
        }
        return false;
    }

}
