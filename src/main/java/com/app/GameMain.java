/*
 * Entry screen of the game: initGame sets the frame rate, registers with GameEngine using
 * LoadingScreen, checks network and SD card folders and then posts EnterGameTask. tick keeps the
 * game server connection alive with periodic heartbeat packets and closes it when nothing has been
 * sent for too long. Static helpers draw outlined text, pick font sizes and start or stop the
 * three music tracks, tracking the current one in playingTrack and musicStarted. Lifecycle
 * callbacks release the login screen and server links on shutdown, replay music on resume and
 * route the back key to ExitTask.
 */
package com.app;

import com.app.actor.BubbleComponent;
import com.app.actor.IdleComponent;
import com.app.actor.NoopComponent;
import com.app.actor.StatBlock;
import com.app.actor.TitleComponent;
import com.a.game.Countdown;
import com.app.marker.BasicMarker;
import com.app.marker.BlankMarker;
import com.app.marker.DefaultMarker;
import com.app.marker.EmptyMarker;
import com.app.marker.NoOpMarker;
import com.app.marker.PlainMarker;
import com.app.marker.SimpleMarker;
import com.a.net.GameController;
import com.a.net.ServerConnection;
import com.account.dispatch.ServerMessages;
import com.game.session.Game;
import com.app.settings.SettingsScreen;
import com.cyvolia.channel.ChannelManager;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.StorageUtil;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.GameScreen;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.input.touch.TouchGroupListener;

import java.io.File;

public class GameMain extends GameScreen {
    private static GameMain instance = null;
    /**
     * -1 means no track playing; stopMusic resets to it.
     */
    public static int playingTrack = -1;
    public static int requestedTrack = 0;
    public static int maxVolume = 100;
    public static EffectSprite effectSprite = null;
    private static boolean musicStarted = false;
    /**
     * Drawing four copies one pixel left, up, right and down in the outline colour under a
     * fill-colour copy gives a one-pixel outline; afterwards the font goes back to the default,
     * not to the font set before the call.
     */
    private static Marker[] markers = {new PlainMarker(), new EmptyMarker(), new BlankMarker(), new NoOpMarker(), new BasicMarker(), new DefaultMarker(), new SimpleMarker()};
    private static long lastHeartbeat = 0;

    public static void drawOutlinedTextWithColor(Graphics g, int fontSize,
            String text, int x, int y, int anchor, int outlineColor, int fillColor) {
        g.setFont(TextMetrics.forSize(fontSize));
        g.setDrawColor(outlineColor);
        g.drawText(text, x - 1, y, anchor);
        g.drawText(text, x, y - 1, anchor);
        g.drawText(text, x + 1, y, anchor);
        g.drawText(text, x, y + 1, anchor);
        g.setDrawColor(fillColor);
        g.drawText(text, x, y, anchor);
        g.setFont(TextMetrics.getDefault());
    }

    public static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int outlineColor, int fillColor) {
        g.setDrawColor(outlineColor);
        g.drawText(text, x - 1, y, anchor);
        g.drawText(text, x, y - 1, anchor);
        g.drawText(text, x + 1, y, anchor);
        g.drawText(text, x, y + 1, anchor);
        g.setDrawColor(fillColor);
        g.drawText(text, x, y, anchor);
    }

    /**
     * The size comes from GameHost.getFrameCount(), not from tier: 0 gives 28, 1 gives 22, 2 gives
     * 17, 3 gives 13, any other value 10.
     */
    public static int getFontSize(int tier) {
        switch (GameHost.getFrameCount()) {
            case 0: return 28;
            case 1: return 22;
            case 2: return 17;
            case 3: return 13;
            default: return 10;
        }
    }

    public static GameMain getInstance() {
        return instance;
    }

    /**
     * requestedTrack is recorded even when nothing plays. Playback happens only when
     * SettingsScreen.blockPlayers is set and either nothing has started or a different id is asked
     * for; ids 0, 1 and 2 pick a file under the SD data path's other folder, and other ids do
     * nothing.
     */
    public static void playMusic(int id) {
        requestedTrack = id;
        if (SettingsScreen.blockPlayers && (!musicStarted || id != playingTrack)) {
            String path = StorageUtil.getSdCardDataPath() + File.separatorChar + "other" + File.separatorChar;
            switch (id) {
                case 0: GameHost.sendEvent(path + "login.mp3", true); musicStarted = true; playingTrack = id; return;
                case 1: GameHost.sendEvent(path + "scene.mp3", true); musicStarted = true; playingTrack = id; return;
                case 2: GameHost.sendEvent(path + "fight.mp3", true); musicStarted = true; playingTrack = id; return;
                default: return;
            }
        }
    }

    /**
     * Clearing both flags lets the next playMusic call replay even the same id.
     */
    public static void stopMusic() {
        musicStarted = false;
        playingTrack = -1;
        GameHost.pause();
    }

    @Override
    public ShellWidget createView(byte b, int i, int i2, int i3, int i4, int i5) {
        return new ShellWidget();
    }

    @Override
    public TouchGroupListener getSprite(int i) {
        if (i == 2) {
            return new TitleComponent();
        }
        if (i == 3) {
            return new BubbleComponent();
        }
        if (i == 5) {
            return new NoopComponent();
        }
        return i == 4 ? new StatBlock() : new IdleComponent();
    }

    @Override
    public void tick(long state) {
        if (ServerConnection.instance.isGameConnected()) {
            if (GameController.battleScene != null && GameController.battleScene.isEnabled()) {
                GameController.battleScene.tickDialog();
            }
            GameController.instance.onResume();
            // The first tick after connecting takes state as the starting point for both timers.
            if (ServerConnection.lastSendTime == 0) {
                GameMain.lastHeartbeat = state;
                ServerConnection.lastSendTime = state;
            } else if (state - ServerConnection.lastSendTime > 180000) {
                System.err.println("心跳断开服务器连接");
                ServerConnection.instance.tickGameServer();
                ServerConnection.getGameServer().close();
            } else if (state - GameMain.lastHeartbeat > 30000) {
                GameMain.lastHeartbeat = state;
                ServerConnection.instance.sendGamePacket(ServerMessages.createPacket(88));
            }
        }

    }

    @Override
    public void drawScene(Graphics g, int x, int y, int width, int height) {
        Sprite sprite = ResourceStore.loadSlot(5442);
        if (sprite != null) {
            // The sprite is stretched one frame width and height past every side of the given
            // area.
            sprite.drawWithAlpha(g, x - sprite.getFrameWidth(0), y - sprite.getFrameHeight(0), width + sprite.getFrameWidth(0) * 2, height + sprite.getFrameHeight(0) * 2, 0);
        }
    }

    @Override
    public void initGraphics() {
        GameHost.setBaseSize(800, 480, 960, 640);
    }

    @Override
    public void initGame() {
        GameHost.setMaxFps(60);
        GameHost.setGameState(18);
        // instance is set before GameEngine.init, so getInstance works from then on, even when the
        // checks below stop startup.
        instance = this;
        GameEngine.init(this, LoadingScreen.INSTANCE);
        if (!GameHost.isNetworkAvailable()) {
            GameHost.showConfirm("网络检测", "当前网络不可用，请设置好你的网络连接再进行游戏!");
            return;
        }
        int prepareSdDirs = StorageUtil.prepareSdDirs(GameConfig.resFolder, GameConfig.packageName);
        // prepareSdDirs returning 0 means no SD card was found and 1 means folder creation failed;
        // each shows a dialog and stops, and any other value continues to the login screen.
        if (prepareSdDirs == 0) {
            GameHost.showConfirm("温馨提示", "没有找到SD卡，无法进行游戏。");
        } else if (prepareSdDirs == 1) {
            GameHost.showConfirm("温馨提示", "SD卡创建目录失败，请检查SD卡是否已满！");
        } else {
            GameEngine.runOrPost(new EnterGameTask(this));
        }
    }

    @Override
    public void setScreen(int i) {
        // The screen id is ignored; the call only ticks all countdowns.
        Countdown.tickAll();
    }

    @Override
    public void initialize() {
        // Shutdown path: tick the game and platform connections, release the login screen if one
        // exists, then log out of the channel with reason "quit".
        ServerConnection.instance.tickGameServer();
        ServerConnection.instance.tickPlatform();
        if (Game.loginScreen != null) {
            Game.loginScreen.release();
        }
        ChannelManager.logout("quit");
    }

    @Override
    public void pauseGame() {
        GameHost.pause();
    }

    @Override
    public void resumeGame() {
        // With no network but the game link still marked connected, flushGame is called on it.
        if (!GameHost.isNetworkAvailable() && ServerConnection.instance.isGameConnected()) {
            ServerConnection.instance.flushGame();
        }
        // Hands the last played track back to playMusic, which applies its own settings and repeat
        // checks.
        if (Game.profile != null && playingTrack != -1) {
            playMusic(playingTrack);
        }
    }

    @Override
    public void handleBackKey() {
        GameEngine.postUi(new ExitTask(this));
    }
}
