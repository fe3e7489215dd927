/*
 * Singleton loading listener for GameEngine that draws the loading screen. show and setMessage
 * pick a random tip and one of three backgrounds and start loading only when none is running. Each
 * draw fills black, centers the background on the viewport, reveals the progress bar up to
 * progress percent, and draws the loading text, the tip and a spinner beneath it. progress rises
 * by 2 per draw up to 100. A message set while already showing fills the bar, then replaces the
 * text and restarts progress after the next draw.
 */
package com.app;

import android.graphics.Bitmap;

import com.cyvolia.color.Colors;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.LoadingListener;
import com.cyvolia.scene.tile.SpriteAnimator;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.util.collect.MathUtils;
import com.cyvolia.io.DataReader;

import java.util.ArrayList;
import java.util.List;

public class LoadingScreen implements LoadingListener {
    public static final LoadingScreen INSTANCE = new LoadingScreen();
    private String loadingText = "请稍后...";
    private boolean showing = false;
    private int progress = 0;
    private List<String> tips = new ArrayList<>();
    SpriteAnimator spinner = null;
    String backgroundName = "";
    private String tip = null;
    private String pendingText = null;
    private boolean hasPending = false;
    private Bitmap background = null;

    public void show() {
        if (!GameEngine.isLoading()) {
            progress = 0;
            loadingText = "正在努力加载…";
            showing = true;
            if (spinner == null) {
                spinner = new SpriteAnimator(112);
            }
            pickTipAndBackground();
            GameEngine.showLoading();
        }
    }

    /**
     * Reads a short count followed by that many strings; tips accumulate across calls.
     */
    public void readTips(DataReader dataReader) {
        short count = dataReader.readShort();
        for (int index = 0; index < count; index++) {
            this.tips.add(dataReader.readString());
        }
    }

    public void setMessage(String message) {
        // Uses 30 as the loading parameter.
        setMessage(message, 30);
    }

    public void setMessage(String message, int loadingParam) {
        if (showing) {
            // While showing, the new text waits in pendingText; onLoadingDraw swaps it in after
            // one frame with a full bar.
            this.pendingText = message;
            this.progress = 100;
            hasPending = true;
        } else {
            this.loadingText = message;
            this.showing = true;
            this.progress = 0;
        }
        if (!GameEngine.isLoading()) {
            if (this.spinner == null) {
                spinner = new SpriteAnimator(112);
            }
            pickTipAndBackground();
            GameEngine.startLoading(loadingParam);
        }
    }

    @Override
    public boolean onLoadingDraw(Graphics out) {
        out.setDrawColor(0);
        out.fillRect(0.0f, 0.0f, GameEngine.getScreenWidth(), GameEngine.getScreenHeight());
        // The bitmap is fetched by name on every draw; onLoadEnd drops the reference.
        background = GameHost.loadBitmap(backgroundName);
        if (background != null) {
            int drawX = GameEngine.getViewportX() - (background.getWidth() / 2);
            int drawY = GameEngine.getViewportY() - (background.getHeight() / 2);
            out.drawBitmapAt(background, drawX, drawY);
            Sprite progressBar = ResourceStore.loadSlot(3378);
            // The clip exposes width * progress / 100 pixels of the bar: a 400-wide bar at
            // progress 50 shows 200 pixels.
            out.clipRect(drawX + 180, drawY + 375, (int) (((float) ((progressBar.getWidth() * progress) / 100))), progressBar.getSourceHeight());
            progressBar.drawAligned(out, drawX + 180, drawY + 375, 0);
            out.restoreClip();
            // From 0, 50 draws fill the bar.
            progress += 2;
            if (progress > 100) {
                progress = 100;
            }
            TextMetrics savedFont = out.getFont();
            out.setFont(TextMetrics.getDefault());
            if (loadingText != null && loadingText.length() > 0) {
                out.setDrawColor(0);
                // The loading text sits 30 below the bar's top and the tip 53 below, both centered
                // on the viewport x.
                GameMain.drawOutlinedText(out, loadingText, GameEngine.getViewportX(), drawY + 375 + 30, 3, 0, Colors.WHITE);
            }
            if (tip != null && tip.length() > 0) {
                out.setDrawColor(0);
                GameMain.drawOutlinedText(out, tip, GameEngine.getViewportX(), drawY + 375 + 53, 3, 0, Colors.WHITE);
            }
            out.setFont(savedFont);
            if (spinner != null) {
                spinner.draw(out, GameEngine.getViewportX(), drawY + 460);
                spinner.advance();
            }
        }
        // The swap runs even when no background bitmap was loaded.
        if (hasPending) {
            loadingText = pendingText;
            progress = 0;
            hasPending = false;
        }
        return true;
    }

    @Override
    public void onLoadStart() {
        progress = 0;
        loadingText = "正在努力加载…";
    }

    void pickTipAndBackground() {
        // With no tips loaded, tip keeps its earlier value.
        if (tips.size() > 0) {
            try {
                tip = "小提示：" + tips.get(MathUtils.randomInt(tips.size()));
            } catch (Exception e) {
            }
        }
        // 0 and 1 pick the first two backgrounds; any other value picks the third.
        int num = MathUtils.randomInt(3);
        if (num == 0) {
            backgroundName = "loading1.jpg";
        } else if (num == 1) {
            backgroundName = "loading2.jpg";
        } else {
            backgroundName = "loading3.jpg";
        }
    }

    @Override
    public void onLoadEnd() {
        background = null;
    }

    @Override
    public String toString() {
        return "LoadingTransition";
    }
}
