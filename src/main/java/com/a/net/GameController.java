package com.a.net;

import com.app.ChannelSdk;
import com.app.ChatPanel;
import com.app.CountdownView;
import com.app.FrameRenderer;
import com.app.GameMain;
import com.app.LoadingScreen;
import com.game.activity.ActivitySystem;
import com.game.rank.RankingScreen;
import com.a.h.a.a.QuestScreen;
import com.galvilin.reward.TaskPage;
import com.a.battle.BattleScene;
import com.a.battle.DailyGoalPanel;
import com.a.battle.RankScreen;
import com.app.boss.BattleEventPanel;
import com.app.boss.BossBattleScreen;
import com.app.camp.CampJoinDialog;
import com.game.craft.CraftPanel;
import com.app.idle.DungeonPanel;
import com.app.idle.MapScene;
import com.app.effect.EffectManager;
import com.a.item.EquipForgeWindow;
import com.a.item.InlayWindow;
import com.app.fairy.FairyDialog;
import com.a.ui2.FormationScreen;
import com.a.ui2.GeneralPanel;
import com.a.ui2.NobilityWindow;
import com.a.ui2.PotentialPanel;
import com.app.actor.BubbleComponent;
import com.app.actor.HeroWalker;
import com.app.actor.SceneObjectManager;
import com.app.bubble.sync.StateSync;
import com.a.legion.LegionScreen;
import com.game.session.Game;
import com.a.ui3.LuckyShakeScreen;
import com.game.gift.GiftDialog;
import com.game.mount.ui.MountButtonPanel;
import com.a.navigation.BuffList;
import com.a.navigation.CityReturnPanel;
import com.a.navigation.GameScene;
import com.a.net.handler.FeatureHandler;
import com.a.net.handler.MainHandler;
import com.a.net.handler.MessageDispatcher;
import com.app.arena.ArenaScene;
import com.a.quiz.BattleMenu;
import com.a.quiz.FloatingTip;
import com.a.quiz.KillRankWindow;
import com.a.quiz.PlayerActionDialog;
import com.a.quiz.QuizScreen;
import com.a.quiz.RewardDialog;
import com.synerel.recharge.RechargeDialog;
import com.synerel.recharge.RechargePage;
import com.app.social2.RelationScreen;
import com.a.activity.reward.RewardPanel;
import com.a.game.Actor;
import com.app.social.RomanceScreen;
import com.game.signin.SignInPanel;
import com.a.boss.StageSelectScreen;
import com.app.settings.SettingsScreen;
import com.shop.ShopScreen;
import com.game.soul.SoulAltar;
import com.a.soul.SoulPanel;
import com.a.spirit.SpiritMainScreen;
import com.app.cutscene.intro.StageScene;
import com.app.task.BuffManager;
import com.app.task.TaskDialog;
import com.app.task.TaskScreen;
import com.app.quest.panel.QuestPanel;
import com.a.reward.TavernScreen;
import com.a.reward.WineRewardPanel;
import com.a.trade.TradePanel;
import com.app.zodiac.ZodiacPanel;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.input.touch.AnimatedSprite;
import com.cyvolia.input.touch.Scene;
import com.cyvolia.input.touch.SceneObject;
import com.cyvolia.io.DataReader;

/**
 * Single view that owns the in-game scene and keeps every game panel in static fields. Only state
 * 2 draws, updates and takes touches for the scene; any other state leaves those steps idle.
 */
public class GameController extends SceneView {
    public static GameScene mainPanel = null;
    public static com.galvilin.reward.BattleScene arenaManager = null;
    /**
     * Built when the class loads, so the private constructor runs exactly once.
     */
    public static final GameController instance = new GameController();
    public static Scene sceneManager = null;
    public static HeroWalker battleScreen = null;
    public static SceneObjectManager viewport = null;
    private static int serverId = 0;
    private static int lobbyId = 0;
    private static String loginName = null;
    private static String serverName = "";
    private static int savedSlot = 0;
    private static String previousServerName = null;
    private static byte sceneType;

    public static CraftPanel bagPanel;
    public static InlayWindow rankData;
    public static WineRewardPanel uiLayer;
    public static GiftDialog soundPlayer;
    public static ShopScreen taskManager;
    public static FloatingTip dialogManager;
    public static RewardPanel effectPool;
    public static RechargePage roleData;
    public static DungeonPanel hudPanel;
    public static TaskScreen mapData;
    public static FrameRenderer loginHandler;
    public static PotentialPanel playerRoom;
    private int state = 0;
    public static boolean pendingIconRefresh;

    public static boolean soundEnabled;
    public static boolean debugMode;

    public static boolean autoFight;
    public static byte freeTrainCount;
    public static boolean paused;
    public static EffectManager soundMgr;

    public static StageSelectScreen saveLoader;

    public static SignInPanel chatSystem = null;
    public static QuestPanel tradeManager;
    public static PlayerActionDialog taskSystem;
    public static GeneralPanel networkClient;
    public static SettingsScreen serverInfo;
    public static FormationScreen dialogHelper;
    public static NobilityWindow stageSystem;
    public static AutoPathWalker heroSystem = null;

    public static EquipForgeWindow itemBag = null;
    public static LegionScreen friendSystem = null;
    public static SpiritMainScreen shopSystem = null;
    public static ActivitySystem activitySystem = null;
    public static QuestScreen rechargeSystem = null;
    public static RankingScreen vipSystem = null;
    public static QuizScreen quizScreen = null;
    public static KillRankWindow buttonPanel = null;
    public static BattleMenu autoBattlePanel = null;
    public static TaskPage worldMap = null;

    public static MapScene questSystem = null;
    public static TavernScreen shopData;
    public static RankScreen effectSystem = null;
    public static RelationScreen guildSystem = null;
    public static LuckyShakeScreen tipSystem = null;
    public static SoulAltar animSystem = null;
    public static ArenaScene mailSystem = null;
    public static SoulPanel cardSystem = null;
    public static BattleScene uiRoot = null;

    public static TaskDialog mapView;
    public static StageScene battleMenu;
    public static CampJoinDialog timerManager;

    public static RewardDialog pvpSystem = null;
    public static ChatPanel cameraController;
    public static RechargeDialog rankBoard;
    public static TradePanel rewardSystem = null;
    public static StateSync chatBox;
    public static CountdownView guildManager;
    public static BuffManager npcManager;
    public static com.a.chat.ChatPanel messageHandler;
    public static BossBattleScreen sfxPlayer = null;
    public static BattleEventPanel musicPlayer = null;
    public static RomanceScreen achievementList;
    public static ZodiacPanel battleData;
    public static int[] specialLevels = null;
    public static FairyDialog itemStore;
    public static DailyGoalPanel touchHandler = null;

    private GameController() {
        setIndex(-1);
        // Starts inactive; loadGameData moves it to state 2 and shows it.
        enabled = false;
    }

    public static void setSavedSlot(int slot) {
        savedSlot = slot;
    }

    public static byte getSceneType() {
        return sceneType;
    }

    public static String getLoginName() {
        return loginName;
    }

    public static String getServerName() {
        return serverName;
    }

    public static int getServerId() {
        return serverId;
    }

    public static int getSavedSlot() {
        return savedSlot;
    }

    /**
     * The lobby id wins when it is nonzero. Example: serverId 12 and lobbyId 0 give 12; serverId
     * 12 and lobbyId 40 give 40.
     */
    public static int getRoomId() {
        return lobbyId == 0 ? serverId : lobbyId;
    }

    /**
     * Only code 5 does anything: it sends an enter request with the current server id. Other codes
     * are ignored.
     */
    public void onTick(byte b) {
        switch (b) {
            case 5:
                hudPanel.sendEnter((byte) 2, getServerId());
                break;
            default:
                break;
        }
    }

    /**
     * Reads the enter-game message in one fixed order, and every read consumes bytes. Moving,
     * adding or dropping a read shifts everything after it. The statics set up by initGameObjects
     * must exist first. The message is closed before the panels are shown, so later steps must not
     * read from it.
     */
    public void loadGameData(ProtocolMessage msg) {
        Game.loadingScreen.setShown(false);

        LoadingScreen.INSTANCE.setMessage("\u6b63\u5728\u8f7d\u5165\u6570\u636e1/6...");
        // These flags are only ever set to 1 here. A false value keeps whatever the setting
        // already held.
        if (msg.readBoolean()) {
            SettingsScreen.mailOff = 1;
        }
        if (msg.readBoolean()) {
            SettingsScreen.privateChatOff = 1;
        }
        if (msg.readBoolean()) {
            SettingsScreen.musicOff = 1;
        }
        loginName = msg.readString();
        // Keeps the name from before this load, so the previous server can still be shown after
        // serverName is overwritten.
        if (serverName != null) {
            previousServerName = serverName;
        }
        serverName = msg.readString();
        battleScreen.setAutoPathing(msg.readBoolean());
        int newServerId = msg.readInt();
        int newLobbyId = msg.readInt();
        // Both ids are stored before uiRoot.reload and the ready request, which may look them up
        // through the getters.
        GameController.serverId = newServerId;
        GameController.lobbyId = newLobbyId;
        uiRoot.reload();
        // A ready request is sent only inside a lobby (nonzero lobbyId).
        if (GameController.lobbyId != 0) {
            MainHandler.instance.requestReady(newServerId);
        }

        Actor.getMainPlayer().stamina = msg.readInt();

        // The map id is read here because of the stream order, but it is used only after
        // saveLoader has consumed its part.
        int mapId = msg.readInt();
        GameController.viewport.offsetX = msg.readShort();
        GameController.viewport.offsetY = msg.readShort();

        // Read now to keep the stream aligned; it is applied to the hero only after the hero is
        // placed in the new scene.
        byte heroState = msg.readByte();
        sceneType = msg.readByte();
        mainPanel.setState(sceneType);
        // fall back to the default spawn point
        if ((GameController.viewport.offsetX == 0) || (GameController.viewport.offsetY == 0)) {
            // If either coordinate is 0, both are replaced. A saved spot on the x = 0 or y = 0
            // edge therefore also moves to (300, 500).
            GameController.viewport.offsetX = 300;
            GameController.viewport.offsetY = 500;
        }

        LoadingScreen.INSTANCE.setMessage("\u6b63\u5728\u8f7d\u5165\u6570\u636e2/6...");

        saveLoader.readStages(msg);

        LoadingScreen.INSTANCE.setMessage("\u6b63\u5728\u8f7d\u5165\u6570\u636e3/6...");

        // With no image data for this map id, the scene load is skipped. finally closes the reader
        // even when load throws.
        DataReader imageData = ResourceStore.getImageData(mapId);
        if (imageData != null) {
            try {
                sceneManager.load(imageData);
            } finally {
                imageData.close();
            }
        }

        LoadingScreen.INSTANCE.setMessage("\u6b63\u5728\u8f7d\u5165\u6570\u636e4/6...");

        // Each of these two viewport reads consumes its own section of the message, in this order.
        GameController.viewport.applyUpdates(msg);
        LoadingScreen.INSTANCE.setMessage("\u6b63\u5728\u8f7d\u5165\u6570\u636e5/6...");
        GameController.viewport.applyDataUpdate(msg);
        LoadingScreen.INSTANCE.setMessage("\u6b63\u5728\u8f7d\u5165\u6570\u636e6/6...");
        // Read and discarded to keep the following fields aligned.
        msg.readInt();
        boolean hasBubble = msg.readBoolean();
        int spriteId = msg.readInt();
        int frame = msg.readInt();
        // A sprite id of -1 means there is nothing to adjust.
        if (spriteId != -1) {
            SceneObject sprite = sceneManager.getSprite((byte) 3, (long) spriteId);
            if (hasBubble && sprite != null) {
                // With a bubble, the sprite must be an AnimatedSprite whose overlay is a
                // BubbleComponent. The overlay read consumes more bytes from msg, so this branch
                // must stay before msg.close().
                AnimatedSprite animated = (AnimatedSprite) sprite;
                animated.animation.setSubIndex(frame);
                animated.animation.setGroup(3);
                ((BubbleComponent) animated.getOverlay()).readData(msg);

            } else if (sprite != null) {
                sprite.setVisible(false);
            }
        }

        // Hero and camera both use the viewport offset, after the (300, 500) fallback has been
        // applied.
        battleScreen.setPosition(GameController.viewport.offsetX, GameController.viewport.offsetY);
        hudPanel.bindScene(sceneManager, battleScreen.autoPathing);
        battleScreen.stopMoving();
        battleScreen.clearTarget();
        battleScreen.animation.setGroup(heroState);
        // The hero is added only after sceneManager.load, so it joins the newly loaded scene.
        sceneManager.getSpriteLayer().add(battleScreen);
        sceneManager.setCamera(GameController.viewport.offsetX, GameController.viewport.offsetY, 0);
        heroSystem.resume();
        msg.close();
        // The saved slot follows the server id only in a normal room; lobby visits leave it
        // unchanged.
        if (GameController.lobbyId == 0) {
            GameController.setSavedSlot(GameController.serverId);
        }
        // State 2 turns on drawing, touch and update for the scene before the view is shown.
        setState(2);
        setShown(true);

        if (isNormalRoom()) {
            ChannelSdk.INSTANCE.notifyChannel("showicon", "true");
            CityReturnPanel.returnEnabled = true;
            mainPanel.fieldPanel.setHint(serverName);

            // A pending refresh consumes the flag once. It sets state -1, which idles scene
            // drawing, touch and update, and starts battleMenu instead of showing the main panel.
            if (pendingIconRefresh) {
                setState(-1);
                battleMenu.setShown(true);
                pendingIconRefresh = false;
            } else {
                mainPanel.init();
                mainPanel.setActive(true);
                // Deferred messages are flushed only after the main panel is reset and shown, so
                // they land on a ready panel.
                MessageDispatcher.flushDeferred();
                npcManager.showCompletionEffect();
            }

        } else {
            ChannelSdk.INSTANCE.notifyChannel("showicon", "false");
            CityReturnPanel.returnEnabled = false;
            mainPanel.fieldPanel.setHint(serverName);
            mainPanel.init();
            mainPanel.setActive(true);
            if (!uiRoot.isEnabled()) {
                MountButtonPanel.INSTANCE.setState(1);
            }
        }

        if ((mainPanel != null) && (mainPanel.menuPanel != null)) {
            mainPanel.menuPanel.setVisible(true);
        }
        // While battleMenu runs, loading only finishes; music, buttons and buffs stay untouched.
        if (battleMenu.isEnabled()) {
            GameEngine.finishLoading();
        } else {
            uiRoot.startScript(1);
            // Music 2 needs both a positive lobby id and a positive server id; every other case
            // plays music 1.
            if ((lobbyId > 0) && (GameController.serverId > 0)) {
                GameMain.playMusic(2);
            } else {
                GameMain.playMusic(1);
            }
            if (newServerId == FeatureHandler.INSTANCE.getFeatureValue()) {
                buttonPanel.setShown(true);
            } else {
                buttonPanel.setShown(false);
            }

            // Loading finishes before the special-level loop because a match returns early.
            GameEngine.finishLoading();
            if (specialLevels != null) {

                // The first matching level enables the auto-battle panel and buffs and turns off
                // city return, even in a normal room. It then returns past the two disables below.
                // A null array or no match disables both.
                for (int i = 0; i < specialLevels.length; ++i) {
                    if (newServerId == specialLevels[i]) {
                        autoBattlePanel.setShown(true);
                        BuffList.setBuffsEnabled(true);
                        CityReturnPanel.returnEnabled = false;
                        return;
                    }
                }
            }

            autoBattlePanel.setShown(false);
            BuffList.setBuffsEnabled(false);
        }
    }

    @Override
    protected void drawSelf(Graphics g, int x, int y, int paramInt3) {
        switch (this.state) {
            case 2:
                sceneManager.draw(g, paramInt3);
                mainPanel.draw(g, paramInt3);
                touchHandler.paintAt(g, paramInt3);
                // The mount button shows only outside a normal room and only while uiRoot is
                // inactive.
                if (!isNormalRoom()) {
                    if (!uiRoot.isEnabled()) {
                        MountButtonPanel.INSTANCE.setShown(true);
                    }
                } else {
                    MountButtonPanel.INSTANCE.setShown(false);
                }
                break;
            default:
                break;
        }
        if (heroSystem.isWalking()) {
            heroSystem.drawWalkAnimation(g);
        }
    }

    @Override
    public boolean dispatchEvent(TouchEvent event) {
        if (GameEngine.isLoading()) {
            return true;
        }
        switch (this.state) {
            case 2:
                if (heroSystem.isWalking()) {
                    heroSystem.stop();
                    battleScreen.stopMoving();
                }
                if (mainPanel.handleMessageTouch(event)) {
                    touchHandler.setExpanded(false);
                    return true;
                }
                if (!(touchHandler.dispatchEvent(event))) {
                    if (mainPanel.handleTouch(event)) {
                        touchHandler.setExpanded(false);
                        return true;
                    }
                    touchHandler.setExpanded(false);
                    battleScreen.onTouch(event);
                    // A touch that sets the hero moving also collapses the main panel.
                    if (battleScreen.isMoving()) {
                        mainPanel.tryShowCity();
                        return true;
                    }
                }
                return true;
            case 11:
                arenaManager.dispatchEvent(event);
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    protected void onStateChange(int i) {
        soundMgr.tick();
        if (heroSystem.isWalking()) {
            heroSystem.runStep();
        }
        switch (this.state) {
            case 2:
                sceneManager.update(i);
                touchHandler.updateState(i);
                mainPanel.tick(i);
                break;
            default:
                break;
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Ready once the main panel has been initialised on the first entry.
     */
    public boolean isReady() {
        return mainPanel != null && mainPanel.isReady();
    }

    public boolean isNormalRoom() {
        return GameController.lobbyId == 0;
    }

    /**
     * Movement is resent on resume only while the scene is active and no load is in progress.
     */
    public void onResume() {
        if ((this.state == 2) && (!(GameEngine.isLoading()))) {
            battleScreen.sendMoveIfNeeded();
        }
    }

    /**
     * Must run before loadGameData, which dereferences these statics without null checks. The
     * scene is created before the viewport so the viewport can be registered as its listener.
     */
    public void initGameObjects() {
        setSize(GameEngine.getScreenWidth(), GameEngine.getScreenHeight());
        GameController.mainPanel = new GameScene();
        GameController.loginHandler = new FrameRenderer();
        npcManager = new BuffManager();
        battleMenu = new StageScene();
        GameController.timerManager = new CampJoinDialog();
        GameController.cameraController = new ChatPanel();
        GameController.chatBox = new StateSync();
        guildManager = new CountdownView();
        soundMgr = new EffectManager();
        saveLoader = new StageSelectScreen();
        GameController.sceneManager = new Scene();
        GameController.viewport = new SceneObjectManager();
        GameController.sceneManager.setListener(GameController.viewport);

        touchHandler = new DailyGoalPanel();
        messageHandler = new com.a.chat.ChatPanel();
        tipSystem = new LuckyShakeScreen();
        uiRoot = new BattleScene();
        tradeManager = new QuestPanel();
        taskSystem = new PlayerActionDialog();
        itemBag = new EquipForgeWindow();
        rewardSystem = new TradePanel();
        networkClient = new GeneralPanel();
        stageSystem = new NobilityWindow();
        questSystem = new MapScene();
        friendSystem = new LegionScreen();
        guildSystem = new RelationScreen();
        serverInfo = new SettingsScreen();
        shopSystem = new SpiritMainScreen();
        heroSystem = new AutoPathWalker();
        arenaManager = new com.galvilin.reward.BattleScene();
        mailSystem = new ArenaScene();
        dialogHelper = new FormationScreen();
        battleData = new ZodiacPanel();

        chatSystem = new SignInPanel();
        activitySystem = new ActivitySystem();
        rechargeSystem = new QuestScreen();
        vipSystem = new RankingScreen();

        shopData = new TavernScreen();
        bagPanel = new CraftPanel();
        rankData = new InlayWindow();
        uiLayer = new WineRewardPanel();
        soundPlayer = new GiftDialog();
        taskManager = new ShopScreen();
        dialogManager = new FloatingTip();
        effectPool = new RewardPanel();
        roleData = new RechargePage();
        hudPanel = new DungeonPanel();
        mapData = new TaskScreen();
        mapView = new TaskDialog();

        quizScreen = new QuizScreen();
        buttonPanel = new KillRankWindow();
        autoBattlePanel = new BattleMenu();

        itemStore = new FairyDialog();
        achievementList = new RomanceScreen();
        playerRoom = new PotentialPanel();

        pvpSystem = new RewardDialog();
        rankBoard = new RechargeDialog();

        worldMap = new TaskPage();
        effectSystem = new RankScreen();

        animSystem = new SoulAltar();
        cardSystem = new SoulPanel();
        sfxPlayer = new BossBattleScreen();
        musicPlayer = new BattleEventPanel();
        // Shown only after every panel exists.
        setShown(true);
    }

    @Override
    public void tick() {
        GameController.sceneManager.release();
    }

}
