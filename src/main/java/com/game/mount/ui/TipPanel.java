/*
 * Shows a guide pointer around a target point. show places a MountIcon, a BubbleFrame holding a
 * TextLabel, and a GreenBar by a pose from 0 to 5. onStateChange wobbles the icon, frame and text,
 * and drawSelf paints a glow around the bar plus the parts whenever game state allows. A separate
 * callout, set by setTip or showFromMessage, is drawn near a screen corner picked by anchor.
 * setTipVisible(true) and hide switch visible and GameScene.inputLocked together, and a touch
 * sequence on the bar clears the callout and hides.
 */
package com.game.mount.ui;

import com.app.bubble.CalloutWidget;
import com.a.navigation.GameScene;
import com.a.net.GameController;
import com.a.ui.AnimMath;
import com.a.ui.CommonUtils;
import com.a.ui.TextLabel;
import com.app.FrameRenderer;
import com.app.TipWindow;
import com.game.session.DataListener;
import com.game.session.Game;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.util.collect.MathUtils;

public class TipPanel extends ShellWidget implements DataListener {
    /**
     * When true, every draw fills the panel's bounds with a solid box.
     */
    public static boolean debugEnabled = false;
    String tipText;
    /**
     * Gates drawBar only; the glow around the bar is drawn regardless.
     */
    boolean showBar;
    /**
     * Set by setTipVisible(true) and cleared by hide and clearState. It gates the glow and
     * dispatchEvent.
     */
    boolean visible;
    /**
     * Selects the screen corner used by drawCallout; values outside 1 to 4 get the same placement
     * as 1.
     */
    private int anchor;
    /**
     * Callout sprite slot. A value of 0 or less, as after clearTip, turns the callout off.
     */
    private int slotId;
    private String labelText;
    int reserved = 0;
    BubbleFrame background = null;
    public MountIcon icon = null;
    TextLabel textLabel = null;
    public GreenBar bar = null;
    /**
     * Pose from the last show call. It stays -1 until then, which matches no shake case.
     */
    private int currentPose = -1;
    int shakeStep = 0;
    CalloutWidget callout = new CalloutWidget();
    private boolean pressed = false;
    /**
     * Alpha of the glow mask, kept between 10 and 150 by the pulse methods in steps of 20.
     */
    int glowAlpha = 10;

    /**
     * Registers as a Game listener so onLoad and onUnload clear the tip. The parts are drawn
     * directly by drawChildren and drawBar.
     */
    public TipPanel() {
        Game.addListener(this);
        setVisible(false);
        this.textLabel = new TextLabel();
        this.background = new BubbleFrame();
        this.icon = new MountIcon();
        this.bar = new GreenBar();
    }

    /**
     * Draws only when a slot and label text are set. The slot sprite's source width offsets the
     * callout from the left or right screen edge, and the bottom anchors raise it by the larger of
     * the sprite height and the callout height. Example: a screen 800 wide, a sprite 64 wide and a
     * callout 200 wide put anchor 2 at x 536.
     */
    private void drawCallout(Graphics graphics, int opacity) {
        if (this.slotId > 0 && !CommonUtils.isEmptyString(this.labelText)) {
            int spriteWidth = ResourceStore.loadSlot(this.slotId).getSourceWidth();
            int spriteHeight = ResourceStore.loadSlot(this.slotId).getSourceHeight();
            int calloutHeight;
            int x;
            int y;
            switch (this.anchor) {
                case 1:
                    callout.draw(graphics, 0 + spriteWidth, 0, opacity);
                    break;
                case 2:
                    callout.draw(graphics, 0 + GameEngine.getScreenWidth() - spriteWidth - callout.getWidth(), 0, opacity);
                    break;
                case 3:
                    calloutHeight = spriteHeight > callout.getHeight() ? spriteHeight : callout.getHeight();
                    x = 0 + spriteWidth;
                    y = 0 + GameEngine.getScreenHeight() - calloutHeight;
                    callout.draw(graphics, x, y, opacity);
                    break;
                case 4:
                    calloutHeight = spriteHeight > callout.getHeight() ? spriteHeight : callout.getHeight();
                    x = 0 + GameEngine.getScreenWidth() - spriteWidth - callout.getWidth();
                    y = 0 + GameEngine.getScreenHeight() - calloutHeight;
                    callout.draw(graphics, x, y, opacity);
                    break;
                default:
                    callout.draw(graphics, 0 + spriteWidth, 0, opacity);
                    break;
            }
        }
    }

    /**
     * Raises glowAlpha by 20 per frame up to 150, then holds 150. Starting from 10 that gives 30,
     * 50 and so on, reaching 150 on the seventh frame. The mask covers the bar plus a 2 px margin.
     */
    private void pulseGlowIn(Graphics g, int tick) {
        int alpha = 150;
        if (!this.visible) {
            return;
        }
        FrameRenderer render = GameController.frameRenderer;
        if (this.glowAlpha < 150) {
            this.glowAlpha += 20;
            alpha = this.glowAlpha;
        }
        render.drawScreenMask(g, alpha, this.bar.getX() - 2, this.bar.getY() - 2, this.bar.getWidth() + 4, this.bar.getHeight() + 4, 0);
    }

    /**
     * Reverse ramp: glowAlpha drops by 20 while above 20, so 150 reaches 10 after seven frames and
     * then stays at 10.
     */
    private void pulseGlowOut(Graphics g, int tick) {
        if (!this.visible) {
            return;
        }
        FrameRenderer render = GameController.frameRenderer;
        int alpha;
        if (this.glowAlpha > 20) {
            this.glowAlpha -= 20;
            alpha = this.glowAlpha;
        } else {
            alpha = 10;
        }
        render.drawScreenMask(g, alpha, this.bar.getX() - 2, this.bar.getY() - 2, this.bar.getWidth() + 4, this.bar.getHeight() + 4, 0);
    }

    private void drawDebugBox(Graphics g, int x, int y, int tick) {
        if (debugEnabled) {
            FrameRenderer render = GameController.frameRenderer;
            int color = 0xFFFF00;
            render.fillRect(g, color, x, y, this.width, this.height);
        }
    }

    /**
     * Draws the frame, the icon and then the text at their own stored positions, so the text sits
     * on top. The panel's draw offset is not applied.
     */
    private void drawChildren(Graphics g, int tick) {
        this.background.drawSelf(g, this.background.getX(), this.background.getY(), tick);
        this.icon.drawSelf(g, this.icon.getX(), this.icon.getY(), tick);
        this.textLabel.drawOutline(g, tick);
    }

    private boolean isInside(TouchEvent e) {
        return MathUtils.inRect((int)e.getX(), (int)e.getY(), this.bar.getX(), this.bar.getY(), this.bar.getWidth(), this.bar.getHeight());
    }

    private void drawBar(Graphics g, int tick) {
        if (!this.showBar) {
            return;
        }
        this.bar.drawSelf(g, this.bar.getX(), this.bar.getY(), tick);
    }

    /**
     * An empty tipText makes drawSelf and onStateChange no-ops until show is called again.
     */
    private void clearState() {
        this.tipText = null;
        this.visible = false;
    }

    /**
     * Empty text leaves everything unchanged. The frame is the text size plus 40, so the text sits
     * 20 px in from its corner. Poses 0 and 1 center the icon vertically on y, 3 and 5 put its
     * bottom at y, and 1, 4 and 5 put its right edge at x. The switch then places the frame and
     * the bar on opposite sides of the icon.
     */
    public void show(int pose, int x, int y, String text) {
        if (CommonUtils.isEmptyString(text)) {
            return;
        }
        currentPose = pose;
        tipText = text;
        textLabel.setText(text);
        background.setSize(textLabel.measureWidth() + 40, textLabel.measureHeight() + 40);
        icon.setPose(pose);
        if (pose == 0 || pose == 1) {
            y -= icon.getHeight() / 2;
        } else if (pose == 5 || pose == 3) {
            y -= icon.getHeight();
        }
        if (pose == 1 || pose == 4 || pose == 5) {
            x -= icon.getWidth();
        }
        icon.setPosition(x, y);
        // Example for pose 0, a 40x40 icon, target (100, 200) and text 100x40: the icon goes to
        // (100, 180), the 140x80 frame to (140, 160), and the bar ends at x 100, vertically
        // centered on the icon.
        switch (icon.getPose()) {
            case 0:
                background.setPosition(icon.getWidth() + x, y - (background.getHeight() - icon.getHeight()) / 2);
                textLabel.setPosition(background.getX() + 20, background.getY() + 20);
                bar.setPosition(x - bar.getWidth(), y - (bar.getHeight() - icon.getHeight()) / 2);
                break;
            case 1:
                background.setPosition(x - background.getWidth(), y - (background.getHeight() - icon.getHeight()) / 2);
                textLabel.setPosition(background.getX() + 20, background.getY() + 20);
                bar.setPosition(x + icon.getWidth(), y - (bar.getHeight() - icon.getHeight()) / 2);
                break;
            case 2:
                background.setPosition(x - 20, icon.getHeight() + y);
                textLabel.setPosition(background.getX() + 20, background.getY() + 20);
                bar.setPosition(x - bar.getWidth() / 2 + icon.getWidth() / 2, y - bar.getHeight());
                break;
            case 3:
                background.setPosition(x - 20, y - background.getHeight());
                textLabel.setPosition(background.getX() + 20, background.getY() + 20);
                bar.setPosition(x - bar.getWidth() / 2 + icon.getWidth() / 2, icon.getHeight() + y);
                break;
            case 4:
                background.setPosition(x - (background.getWidth() - icon.getWidth()) + 20, icon.getHeight() + y);
                textLabel.setPosition(background.getX() + 20, background.getY() + 20);
                bar.setPosition(x - bar.getWidth() / 2 + icon.getWidth() / 2, y - bar.getHeight());
                break;
            case 5:
                background.setPosition(x - (background.getWidth() - icon.getWidth()) + 20, y - background.getHeight());
                textLabel.setPosition(background.getX() + 20, background.getY() + 20);
                bar.setPosition(x - bar.getWidth() / 2 + icon.getWidth() / 2, icon.getHeight() + y);
        }
    }

    /**
     * Reads slot, arrow direction, anchor and text in that order even when they are then ignored.
     * Only a positive slot with non-empty text replaces the current callout.
     */
    public void showFromMessage(ProtocolMessage msg) {
        int slotId = msg.readInt();
        byte arrowDirection = msg.readByte();
        byte anchor = msg.readByte();
        String text = msg.readString();
        if (slotId > 0 && text != null && text.length() > 0) {
            setTip(slotId, arrowDirection, anchor, text);
        }
    }

    /**
     * Draws nothing in pvp, in a blocked scene, outside a normal room, without tip text, or while
     * TipWindow.isEnable() is true. Each later draw call paints over the earlier ones.
     */
    @Override
    public void drawSelf(Graphics g, int x, int y, int tick) {
        if (GameController.rewardDialog.isEnabled()) {
            return;
        }
        if (GameEngine.getScene().hasVisibleSprite(0)) {
            return;
        }
        if (!GameController.instance.isNormalRoom()) {
            return;
        }
        if (CommonUtils.isEmptyString(this.tipText)) {
            return;
        }
        if (TipWindow.isEnable()) {
            return;
        }
        // While the hero moves or walks a route, only the glow fades out.
        if (GameController.heroWalker.isMoving() || GameController.autoPathWalker.isWalking()) {
            pulseGlowOut(g, tick);
            return;
        }
        // Reached only while the hero stands still, so the glow ramps back in once movement stops.
        pulseGlowIn(g, tick);
        drawBar(g, tick);
        drawChildren(g, tick);
        drawCallout(g, tick);
        drawDebugBox(g, x, y, tick);
    }

    /**
     * Only true has an effect; hide() clears both visibility and GameScene.inputLocked.
     */
    public void setTipVisible(boolean visible) {
        if (visible) {
            this.visible = visible;
            GameScene.inputLocked = true;
        }
    }

    /**
     * Returns false when not visible or outside a normal room. When visible, a touch outside the
     * bar resets pressed and returns true. Action 2 inside the bar goes to handleTouchInRect and
     * returns true. Action 0 inside sets pressed and returns false, and a following action 1
     * inside clears the callout, hides the tip and returns false.
     */
    @Override
    public boolean dispatchEvent(TouchEvent event) {
        if (!this.visible || !GameController.instance.isNormalRoom()) {
            return false;
        }
        if (!this.visible || isInside(event)) {
            if (event.getAction() == 2) {
                if (isInside(event)) {
                    AnimMath.handleTouchInRect(event, bar.getX(), this.bar.getY(), this.bar.getWidth(), this.bar.getHeight());
                }
            } else if (isInside(event)) {
                switch (event.getAction()) {
                    case 0:
                        pressed = false;
                        if (isInside(event)) {
                            AnimMath.handleTouchInRect(event, bar.getX(), bar.getY(), bar.getWidth(), bar.getHeight());
                            pressed = true;
                            return false;
                        }
                        break;
                    // Dismisses only when an action 0 inside the bar came first. clearTip removes
                    // the callout and hide unlocks scene input.
                    case 1:
                        if (pressed && isInside(event)) {
                            AnimMath.handleTouchInRect(event, bar.getX(), this.bar.getY(), this.bar.getWidth(), this.bar.getHeight());
                            clearTip();
                            hide();
                            return false;
                        }
                        break;
                }
            }
        } else {
            pressed = false;
        }
        return true;
    }

    @Override
    public void onStateChange(int tick) {
        if (CommonUtils.isEmptyString(this.tipText)) {
            return;
        }
        // Runs every 20 ticks. The steps 5, -5 and 0 sum to zero, so after three steps (60 ticks)
        // the parts are back where show put them. Pose 1 moves toward larger x first and pose 0
        // toward smaller x; poses 2 and 4 move toward smaller y first, and poses 3 and 5 toward
        // larger y. The bar and the callout never move.
        if (tick % 20 == 0) {
            // offset cycles 0 -> 5 -> -5 -> 0 so the tip wobbles in place
            shakeStep = shakeStep == 0 ? 5 : (shakeStep == 5 ? -5 : 0);
            switch (currentPose) {
                case 1:
                    background.setPosition(background.getX() + shakeStep, background.getY());
                    icon.setPosition(icon.getX() + shakeStep, icon.getY());
                    textLabel.setPosition(textLabel.getPosX() + shakeStep, textLabel.getPosY());
                    break;
                case 0:
                    background.setPosition(background.getX() - shakeStep, background.getY());
                    icon.setPosition(icon.getX() - shakeStep, icon.getY());
                    textLabel.setPosition(textLabel.getPosX() - shakeStep, textLabel.getPosY());
                    break;
                case 2:
                case 4:
                    background.setPosition(background.getX(), background.getY() - shakeStep);
                    icon.setPosition(icon.getX(), icon.getY() - shakeStep);
                    textLabel.setPosition(textLabel.getPosX(), textLabel.getPosY() - shakeStep);
                    break;
                case 3:
                case 5:
                    background.setPosition(background.getX(), background.getY() + shakeStep);
                    icon.setPosition(icon.getX(), icon.getY() + shakeStep);
                    textLabel.setPosition(textLabel.getPosX(), textLabel.getPosY() + shakeStep);
            }
        }
    }

    /**
     * Sets the bar size that show and isInside use. Call it before show, because show reads the
     * size when placing the bar.
     */
    public void setBarSize(int width, int height) {
        bar.setSize(width, height);
    }

    /**
     * Stores the state that drawCallout reads and builds the callout from the text, arrow
     * direction and slot.
     */
    public void setTip(int slotId, int arrowDirection, int anchor, String text) {
        this.anchor = anchor;
        this.slotId = slotId;
        this.labelText = text;
        callout.withText(text, arrowDirection, slotId);
    }

    public void setShowBar(boolean visible) {
        this.showBar = visible;
    }

    /**
     * Loading and unloading both clear the tip text and visibility.
     */
    @Override
    public void onLoad() {
        clearState();
    }

    /**
     * Undoes setTipVisible(true), including GameScene.inputLocked.
     */
    public void hide() {
        this.visible = false;
        GameScene.inputLocked = false;
    }

    /**
     * A slot of -1 makes drawCallout skip drawing.
     */
    public void clearTip() {
        setTip(-1, -1, -1, null);
    }

    @Override
    public void onUnload() {
        clearState();
    }

}
