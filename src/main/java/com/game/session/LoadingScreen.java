/*
 * Shows a dimmed rounded panel with a spinning sprite and a status line while the client waits.
 * Showing it or setting a message restarts a 120-unit idle countdown. When onStateChange finds
 * that countdown finished and the retry dialog is not enabled, it offers to keep waiting or to log
 * in again. The screen is the callback for that choice.
 */
package com.game.session;

import com.a.game.Countdown;
import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.scene.tile.SpriteAnimator;

public class LoadingScreen extends SceneView implements DialogCallback {

    /**
     * Created on the first setShown call; drawSelf uses it without a check, so setShown must run
     * before the screen draws.
     */
    SpriteAnimator spinner = null;
    int progress = 0;
    String message = "正在努力加载…";
    int messageWidth = 0;
    Countdown idleTimer = new Countdown();
    public boolean backgroundShown = true;
    MessageBox retryDialog = new MessageBox();

    public LoadingScreen() {
        this.enabled2 = false;
        this.setIndex(1);
        this.setSize(300, 100);
        this.setPosition(GameEngine.getViewportX() - this.width / 2, GameEngine.getViewportY() - this.height / 2);
    }

    @Override
    protected void drawSelf(Graphics graphics, int layoutX, int layoutY, int zOrder) {
        if (this.backgroundShown) {
            graphics.setAlpha(180);
            graphics.setDrawColor(0);
            graphics.fillRoundRect(layoutX, layoutY, this.width, this.height, 10, 10);
            graphics.setAlpha(255);
        }

        // The spinner sits half a font height plus half its own bottom above the viewport Y,
        // shifted down by 10.
        int spinnerY = GameEngine.getViewportY() - graphics.getFont().getHeight() / 2 - this.spinner.getBottom() / 2 + 10;
        this.spinner.draw(graphics, GameEngine.getViewportX(), spinnerY);
        this.spinner.advance();

        graphics.setDrawColor(Colors.WHITE);
        graphics.setFont(TextMetrics.forSize(16));
        graphics.drawText(this.message, GameEngine.getViewportX() - 50, GameEngine.getViewportY() + graphics.getFont().getHeight() / 2 + 10, 0);
    }

    /**
     * Enables the view and restarts the countdown, so each new stage message resets the timeout.
     */
    public void setMessage(String message) {
        super.setEnabled(true);
        this.message = message;
        this.progress = 0;
        this.idleTimer.start(120);
        this.messageWidth = TextMetrics.forSize(16).measureString(message);
    }

    @Override
    public void setShown(boolean visible) {
        if (this.spinner == null) {
            this.spinner = new SpriteAnimator(112);
        }

        super.setShown(visible);
        this.retryDialog.setShown(false);
        this.progress = 0;
        this.idleTimer.start(120);
        // Runs on every show and every hide, setting ResourceStore.loadCount back to 100.
        ResourceStore.loadCount = 100;
    }

    @Override
    public boolean onResult(MessageBox panel, int n) {
        // Result 0 waits another 120 units; result 1 hides this screen and asks to confirm
        // disconnecting.
        if (n == 0) {
            this.idleTimer.start(120);
        } else if (n == 1) {
            this.setShown(false);
            Game.confirmDisconnect();
        }

        return true;
    }

    @Override
    protected void onStateChange(int state) {
        if (this.idleTimer.isFinished() && !this.retryDialog.isEnabled()) {
            this.retryDialog.showWithTwoButtons("网络超时，可能网络已经中断", "继续等待", "重新登录", this);
        }
    }

    @Override
    public void hide() {
        super.hide();
        this.message = "正在努力加载…";
    }
}
