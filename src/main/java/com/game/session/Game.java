/*
 * Holds the process-wide static session state for logging in and entering the game: account,
 * chosen server, known servers, the shared loading and message panels, and the login-flow screens.
 * init must run first, to load the saved profile and create the loading screen and message box.
 * initSession then builds the server session and character screens once. loadGameData reads the
 * enter-game reply into the main player. Logout and reset are queued as engine tasks that rebuild
 * the screens and call registered DataListeners.
 */
package com.game.session;

import com.app.ChannelSdk;
import com.a.game.Actor;
import com.app.actor.HeroWalker;
import com.a.login.CharListScreen;
import com.a.login.CharSelectScreen;
import com.a.login.LoginScreen;
import com.a.login.ServerEntry;
import com.a.login.ServerListPanel;
import com.a.mail.PacketRouter;
import com.a.net.GameController;
import com.a.net.handler.PacketHandler;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.util.collect.IntHashMap;
import com.cyvolia.download.net.ProtocolMessage;

import java.util.ArrayList;

public class Game {

    public static long serverTime;
    /**
     * Security-question prompts, copied by the static block into promptCache keyed by array index,
     * so key 0 is the first prompt.
     */
    private static final String[] promptTexts = {"我的名字?", "我的生日?", "我毕业的小学?", "我最喜欢的电影?",
            "我最喜欢的运动?", "我最喜欢的音乐?"};
    public static final IntHashMap<String> promptCache;
    public static boolean dataReady = false;
    public static boolean connecting = false;

    public static int resVersion = 1;
    public static String resourceDir = "knight_res";
    public static String accountRmsName = "krms";
    public static String downloadRmsName = "drms";
    public static String downloadDir = "downres";

    public static LoadingScreen loadingScreen = null;
    public static MessageBox messageBox = null;
    public static ServerSession serverSession = null;
    public static LoginScreen loginScreen = null;
    public static ServerListPanel serverListPanel = null;
    public static CharSelectScreen charSelectScreen = null;
    public static CharListScreen charListScreen = null;
    public static boolean paused = false;
    public static boolean saved = false;
    public static ArrayList<ServerEntry> servers = new ArrayList<>();
    public static long lastTime = 0;
    public static String userName = null;
    public static String password = null;
    public static Actor playerInfo = null;
    public static ServerEntry selectedServer = null;
    public static boolean logoutPending = false;
    /** Set by the saved-account login; the game login then enters with the first role. */
    public static boolean autoLogin = false;
    /** Cleared by a typed login; when set, the role used last time is entered again. */
    public static boolean quickLogin = false;
    /** Account id from the game login reply (2,2). */
    public static long accountId = 0;
    public static boolean disconnecting = false;
    public static PlayerProfile profile = null;
    public static long lastSync = 0;
    private static ArrayList<DataListener> listeners = new ArrayList<>();

    static {
        promptCache = new IntHashMap<>(promptTexts.length);
        for (int i = 0; i < promptTexts.length; i++) {
            promptCache.put(i, promptTexts[i]);
        }
    }

    /**
     * Linear scan that returns the first entry whose serverId matches, or null when none matches
     * or the list is empty.
     */
    public static ServerEntry findServerById(int id) {
        for (int i = 0; i < servers.size(); i++) {
            ServerEntry item = servers.get(i);
            if (item.serverId == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Must run before loadGameData, saveAccount or savePreferredServer, which use profile without
     * a null check.
     */
    public static void init() {
        profile = new PlayerProfile(accountRmsName);
        profile.load();
        loadingScreen = new LoadingScreen();
        messageBox = new MessageBox();
    }

    /**
     * Listeners are called in the order they were added; adding the same one twice makes it fire
     * twice per notify.
     */
    public static void addListener(DataListener listener) {
        listeners.add(listener);
    }

    /**
     * Reads must follow the reply's field order: long server time, byte free-train count, byte
     * purchases left, then race byte and head int only when purchases left is above zero, then
     * body int, feet int, armor byte, map index byte, then what loadGrades reads. Example:
     * purchases left 0 skips race and head, so the next int is body. Stage messages go to
     * com.app.LoadingScreen, not Game.loadingScreen.
     */
    public static void loadGameData(ProtocolMessage message) {

        com.app.LoadingScreen.INSTANCE.setMessage("...加载数据包1/4...");
        loginScreen.setShown(false);
        loginScreen.tick();
        // Needs loginScreen and a main player to exist; the player's id is saved as the last role
        // before any reply field is read.
        profile.lastRoleId = Actor.getMainPlayer().id;
        profile.save();

        com.app.LoadingScreen.INSTANCE.setMessage("...加载数据包2/4...");
        serverTime = message.readLong();
        GameController.freeTrainCount = message.readByte();
        Actor player = Actor.getMainPlayer();
        GameController.instance.initGameObjects();
        GameController.heroWalker = new HeroWalker((byte) 1, player.id);
        player.purchasesLeft = message.readByte();
        if (player.purchasesLeft > 0) {
            player.race = message.readByte();
            // The int is narrowed to short, keeping only its low 16 bits.
            player.head = (short) message.readInt();
        }
        player.body = (short) message.readInt();
        player.feet = (short) message.readInt();
        player.armor = message.readByte();
        player.mapIndex = message.readByte();

        com.app.LoadingScreen.INSTANCE.setMessage("...加载数据包3/4...");
        PacketHandler.INSTANCE.loadGrades(message);

        com.app.LoadingScreen.INSTANCE.setMessage("...加载数据包4/4...");
        ChannelSdk.INSTANCE.onUserChange(new Object[0]);
        PacketRouter.getRouter().tick();
    }

    /**
     * The serverSession null check makes this run once; the two character screens are built only
     * after all four objects exist.
     */
    public static void initSession() {
        if (serverSession == null) {
            serverSession = new ServerSession();
            charSelectScreen = new CharSelectScreen();
            charListScreen = new CharListScreen();
            serverListPanel = new ServerListPanel();

            charListScreen.buildScreen();
            charSelectScreen.buildScreen();
        }
    }

    /**
     * updateAccount may clear the stored server when the account name changes, then persists the
     * profile.
     */
    public static void saveAccount() {
        profile.updateAccount(userName, password);
        saved = true;
    }

    public static void savePreferredServer() {
        if (selectedServer != null) {
            profile.applyServer(selectedServer);
        }
    }

    public static void clearCache() {
        Actor.all.clear();
        playerInfo = null;
    }

    /**
     * selectedServer must be non-null because its name is read directly; the name is shown in red
     * between two white fragments.
     */
    public static void confirmDisconnect() {
        MessageBox confirmBox = MessageBox.createWarning();
        confirmBox.showWithCancel(
                HtmlBuilder.namedColorFont("你确定要断开与 ", "ffffff")
                        + HtmlBuilder.namedColorFont(selectedServer.serverName, "ff0000")
                        + HtmlBuilder.namedColorFont(" 服务器的连接返回到登录界面吗？", "ffffff")
                , new BackLoginHandler());
    }

    /**
     * Both methods queue their task with postSync instead of running it inline; LogoutTask ends on
     * the account login form, ResetTask on character selection.
     */
    public static void backToLogin() {
        GameEngine.postSync(new LogoutTask());
    }

    public static void forceLogout() {
        GameEngine.postSync(new ResetTask());
    }

    static void notifyUnload() {
        for (int i = 0; i < listeners.size(); i++) {
            DataListener listener = listeners.get(i);
            listener.onUnload();
        }
    }

    static void notifyLoad() {
        for (int i = 0; i < listeners.size(); i++) {
            DataListener listener = listeners.get(i);
            listener.onLoad();
        }
    }

}
