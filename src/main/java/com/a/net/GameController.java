/*
 * Runs the main in-game view as one shared SceneView and keeps static references to the panels,
 * scenes and hero. initGameObjects creates them all. loadGameData then reads the enter-world
 * message in a fixed order. It stores the server and lobby ids, loads the map, hands sections of
 * the stream to stageSelectScreen and sceneObjectManager, places the hero and camera, and switches
 * to state 2. In state 2 the engine callbacks draw, update and route touches through sceneManager,
 * mainPanel and dailyGoalPanel, and state 11 forwards touches to arenaManager. A lobby id of 0
 * marks a normal room, which decides the icons, mount button and music.
 */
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

public class GameController extends SceneView {
    public static GameScene mainPanel = null;
    public static com.galvilin.reward.BattleScene arenaManager = null;
    /**
     * The only instance, because the constructor is private; PacketHandler also changes its state
     * through this reference.
     */
    public static final GameController instance = new GameController();
    public static Scene sceneManager = null;
    public static HeroWalker heroWalker = null;
    public static SceneObjectManager sceneObjectManager = null;
    /**
     * Set together with lobbyId in loadGameData; a lobbyId of 0 means a normal room, as
     * isNormalRoom and getRoomId check.
     */
    private static int serverId = 0;
    private static int lobbyId = 0;
    private static String loginName = null;
    private static String serverName = "";
    private static int savedSlot = 0;
    /**
     * Receives the old serverName each time loadGameData reads a new one.
     */
    private static String previousServerName = null;
    /**
     * Read from the load message and passed straight to mainPanel.setState; getSceneType returns
     * the last value read.
     */
    private static byte sceneType;

    public static CraftPanel craftPanel;
    public static InlayWindow inlayWindow;
    public static WineRewardPanel wineRewardPanel;
    public static GiftDialog giftDialog;
    public static ShopScreen shopScreen;
    public static FloatingTip floatingTip;
    public static RewardPanel rewardPanel;
    public static RechargePage rechargePage;
    public static DungeonPanel dungeonPanel;
    public static TaskScreen taskScreen;
    public static FrameRenderer frameRenderer;
    public static PotentialPanel potentialPanel;
    /**
     * Selects behaviour in drawSelf, dispatchEvent and onStateChange. 2 is set at the end of
     * loadGameData, 3 by PacketHandler when an action is sent, -1 while stageScene is shown, and
     * 11 forwards touches to arenaManager; other values draw and update nothing from the scene.
     */
    private int state = 0;
    /**
     * When set at the end of a normal-room load, stageScene is shown instead of mainPanel, and the
     * flag is cleared so this happens once.
     */
    public static boolean pendingIconRefresh;

    public static boolean soundEnabled;
    public static boolean inLegion;

    public static boolean autoFight;
    public static byte freeTrainCount;
    public static boolean paused;
    public static EffectManager effectManager;

    public static StageSelectScreen stageSelectScreen;

    public static SignInPanel signInPanel = null;
    public static QuestPanel questPanel;
    public static PlayerActionDialog playerActionDialog;
    public static GeneralPanel generalPanel;
    public static SettingsScreen settingsScreen;
    public static FormationScreen formationScreen;
    public static NobilityWindow nobilityWindow;
    public static AutoPathWalker autoPathWalker = null;

    public static EquipForgeWindow equipForgeWindow = null;
    public static LegionScreen legionScreen = null;
    public static SpiritMainScreen spiritMainScreen = null;
    public static ActivitySystem activitySystem = null;
    public static QuestScreen questScreen = null;
    public static RankingScreen rankingScreen = null;
    public static QuizScreen quizScreen = null;
    public static KillRankWindow killRankWindow = null;
    public static BattleMenu battleMenu = null;
    public static TaskPage taskPage = null;

    public static MapScene mapScene = null;
    public static TavernScreen tavernScreen;
    public static RankScreen rankScreen = null;
    public static RelationScreen relationScreen = null;
    public static LuckyShakeScreen luckyShakeScreen = null;
    public static SoulAltar soulAltar = null;
    public static ArenaScene arenaScene = null;
    public static SoulPanel soulPanel = null;
    public static BattleScene battleScene = null;

    public static TaskDialog taskDialog;
    public static StageScene stageScene;
    public static CampJoinDialog campJoinDialog;

    public static RewardDialog rewardDialog = null;
    public static ChatPanel chatPanel;
    public static RechargeDialog rechargeDialog;
    public static TradePanel tradePanel = null;
    public static StateSync stateSync;
    public static CountdownView countdownView;
    public static BuffManager buffManager;
    public static com.a.chat.ChatPanel messageHandler;
    public static BossBattleScreen bossBattleScreen = null;
    public static BattleEventPanel battleEventPanel = null;
    public static RomanceScreen romanceScreen;
    public static ZodiacPanel zodiacPanel;
    /**
     * Server ids for which loadGameData shows battleMenu, enables buffs and disables city return;
     * null means no server gets them.
     */
    public static int[] specialLevels = null;
    public static FairyDialog fairyDialog;
    public static DailyGoalPanel dailyGoalPanel = null;

    /**
     * Starts with index -1 and disabled; initGameObjects sizes and shows the view later.
     */
    private GameController() {
        setIndex(-1);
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
     * Returns the lobby id when one is set, otherwise the server id: server 12 with lobby 0 gives
     * 12, with lobby 7 gives 7.
     */
    public static int getRoomId() {
        return lobbyId == 0 ? serverId : lobbyId;
    }

    /**
     * Only code 5 acts, asking dungeonPanel to send an enter request with byte 2 and the current
     * server id; every other code is ignored.
     */
    public void onTick(byte b) {
        switch (b) {
            case 5:
                dungeonPanel.sendEnter((byte) 2, getServerId());
                break;
            default:
                break;
        }
    }

    /**
     * Every read must match the order in which the fields are written into the message; moving,
     * adding or dropping a read shifts every later field.
     */
    public void loadGameData(ProtocolMessage msg) {
        Game.loadingScreen.setShown(false);

        // The six progress messages carry counters 1/6 to 6/6 and mark each stage of reading.
        LoadingScreen.INSTANCE.setMessage("\u6b63\u5728\u8f7d\u5165\u6570\u636e1/6...");
        // The three flags are only ever set to 1 here; a false value leaves the earlier setting as
        // it was.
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
        if (serverName != null) {
            previousServerName = serverName;
        }
        serverName = msg.readString();
        heroWalker.setAutoPathing(msg.readBoolean());
        int newServerId = msg.readInt();
        int newLobbyId = msg.readInt();
        // Both ids are stored before battleScene.reload and the ready request, which may look them up
        // through the getters.
        GameController.serverId = newServerId;
        GameController.lobbyId = newLobbyId;
        battleScene.reload();
        // The ready request goes out only when a lobby is set, and it carries the server id, not
        // the lobby id.
        if (GameController.lobbyId != 0) {
            MainHandler.instance.requestReady(newServerId);
        }

        Actor.getMainPlayer().stamina = msg.readInt();

        // The map id is read here because of the stream order, but it is used only after
        // stageSelectScreen has consumed its part.
        int mapId = msg.readInt();
        GameController.sceneObjectManager.offsetX = msg.readShort();
        GameController.sceneObjectManager.offsetY = msg.readShort();

        // Held until the hero is placed, then used as the hero's animation group.
        byte heroState = msg.readByte();
        sceneType = msg.readByte();
        mainPanel.setState(sceneType);
        // fall back to the default spawn point
        if ((GameController.sceneObjectManager.offsetX == 0) || (GameController.sceneObjectManager.offsetY == 0)) {
            // Either coordinate being 0 is enough, so an offset of (0, 450) becomes (300, 500).
            GameController.sceneObjectManager.offsetX = 300;
            GameController.sceneObjectManager.offsetY = 500;
        }

        LoadingScreen.INSTANCE.setMessage("\u6b63\u5728\u8f7d\u5165\u6570\u636e2/6...");

        stageSelectScreen.readStages(msg);

        LoadingScreen.INSTANCE.setMessage("\u6b63\u5728\u8f7d\u5165\u6570\u636e3/6...");

        // The map image is looked up by the mapId read earlier. Missing data skips the load, and
        // the finally block closes the reader even when sceneManager.load throws.
        DataReader imageData = ResourceStore.getImageData(mapId);
        if (imageData != null) {
            try {
                sceneManager.load(imageData);
            } finally {
                imageData.close();
            }
        }

        LoadingScreen.INSTANCE.setMessage("\u6b63\u5728\u8f7d\u5165\u6570\u636e4/6...");

        // Each of these two sceneObjectManager reads consumes its own section of the message, in this order.
        GameController.sceneObjectManager.applyUpdates(msg);
        LoadingScreen.INSTANCE.setMessage("\u6b63\u5728\u8f7d\u5165\u6570\u636e5/6...");
        GameController.sceneObjectManager.applyDataUpdate(msg);
        LoadingScreen.INSTANCE.setMessage("\u6b63\u5728\u8f7d\u5165\u6570\u636e6/6...");
        // This int is read only to keep the stream aligned and is then discarded.
        msg.readInt();
        boolean hasBubble = msg.readBoolean();
        int spriteId = msg.readInt();
        int frame = msg.readInt();
        // A spriteId of -1 means no sprite. Otherwise the sprite is looked up in layer 3. With a
        // bubble, it gets the frame, animation group 3 and bubble data read from msg. Without one,
        // it is hidden.
        if (spriteId != -1) {
            SceneObject sprite = sceneManager.getSprite((byte) 3, (long) spriteId);
            if (hasBubble && sprite != null) {
                // Assumes the layer-3 sprite is an AnimatedSprite whose overlay is a
                // BubbleComponent; any other type throws ClassCastException.
                AnimatedSprite animated = (AnimatedSprite) sprite;
                animated.animation.setSubIndex(frame);
                animated.animation.setGroup(3);
                ((BubbleComponent) animated.getOverlay()).readData(msg);

            } else if (sprite != null) {
                sprite.setVisible(false);
            }
        }

        // Hero and camera both use the sceneObjectManager offset, after the (300, 500) fallback has been
        // applied.
        heroWalker.setPosition(GameController.sceneObjectManager.offsetX, GameController.sceneObjectManager.offsetY);
        dungeonPanel.bindScene(sceneManager, heroWalker.autoPathing);
        // Clears movement and target left from an earlier scene before the hero is added to the
        // sprite layer.
        heroWalker.stopMoving();
        heroWalker.clearTarget();
        heroWalker.animation.setGroup(heroState);
        sceneManager.getSpriteLayer().add(heroWalker);
        sceneManager.setCamera(GameController.sceneObjectManager.offsetX, GameController.sceneObjectManager.offsetY, 0);
        autoPathWalker.resume();
        // Reading ends here; the remaining steps use only values already stored.
        msg.close();
        // The slot is saved only for normal rooms, so it keeps the last server id entered without
        // a lobby.
        if (GameController.lobbyId == 0) {
            GameController.setSavedSlot(GameController.serverId);
        }
        // State 2 turns on scene drawing, updating and touch handling.
        setState(2);
        setShown(true);

        if (isNormalRoom()) {
            ChannelSdk.INSTANCE.notifyChannel("showicon", "true");
            CityReturnPanel.returnEnabled = true;
            mainPanel.fieldPanel.setHint(serverName);

            if (pendingIconRefresh) {
                // State -1 makes drawSelf and onStateChange skip the scene while stageScene is
                // shown.
                setState(-1);
                stageScene.setShown(true);
                pendingIconRefresh = false;
            } else {
                mainPanel.init();
                mainPanel.setActive(true);
                // Deferred messages are flushed only after mainPanel is initialised and active.
                MessageDispatcher.flushDeferred();
                buffManager.showCompletionEffect();
            }

        } else {
            ChannelSdk.INSTANCE.notifyChannel("showicon", "false");
            CityReturnPanel.returnEnabled = false;
            mainPanel.fieldPanel.setHint(serverName);
            mainPanel.init();
            mainPanel.setActive(true);
            if (!battleScene.isEnabled()) {
                MountButtonPanel.INSTANCE.setState(1);
            }
        }

        if ((mainPanel != null) && (mainPanel.routeDialog != null)) {
            mainPanel.routeDialog.setVisible(true);
        }
        // While stageScene is enabled, loading ends without the script, the music or the battle
        // menu choices below.
        if (stageScene.isEnabled()) {
            GameEngine.finishLoading();
        } else {
            battleScene.startScript(1);
            // Music 2 plays only when both lobby and server ids are positive; lobby 3 with server
            // 5 gives 2, and lobby 0 gives 1.
            if ((lobbyId > 0) && (GameController.serverId > 0)) {
                GameMain.playMusic(2);
            } else {
                GameMain.playMusic(1);
            }
            // killRankWindow is shown only when the server id equals FeatureHandler's feature
            // value.
            if (newServerId == FeatureHandler.INSTANCE.getFeatureValue()) {
                killRankWindow.setShown(true);
            } else {
                killRankWindow.setShown(false);
            }

            GameEngine.finishLoading();
            // The first matching id shows battleMenu and buffs and returns early, so the hiding
            // step after the loop is skipped. Example: specialLevels {101, 102} and server 102
            // returns at the second entry.
            if (specialLevels != null) {

                for (int i = 0; i < specialLevels.length; ++i) {
                    if (newServerId == specialLevels[i]) {
                        battleMenu.setShown(true);
                        BuffList.setBuffsEnabled(true);
                        CityReturnPanel.returnEnabled = false;
                        return;
                    }
                }
            }

            battleMenu.setShown(false);
            BuffList.setBuffsEnabled(false);
        }
    }

    @Override
    protected void drawSelf(Graphics g, int x, int y, int paramInt3) {
        switch (this.state) {
            case 2:
                sceneManager.draw(g, paramInt3);
                mainPanel.draw(g, paramInt3);
                dailyGoalPanel.paintAt(g, paramInt3);
                // The mount button shows only outside a normal room and only while battleScene is
                // inactive.
                if (!isNormalRoom()) {
                    if (!battleScene.isEnabled()) {
                        MountButtonPanel.INSTANCE.setShown(true);
                    }
                } else {
                    MountButtonPanel.INSTANCE.setShown(false);
                }
                break;
            default:
                break;
        }
        if (autoPathWalker.isWalking()) {
            autoPathWalker.drawWalkAnimation(g);
        }
    }

    @Override
    public boolean dispatchEvent(TouchEvent event) {
        if (GameEngine.isLoading()) {
            return true;
        }
        switch (this.state) {
            case 2:
                // Any touch in the scene cancels an automatic walk before it is routed.
                if (autoPathWalker.isWalking()) {
                    autoPathWalker.stop();
                    heroWalker.stopMoving();
                }
                if (mainPanel.handleMessageTouch(event)) {
                    dailyGoalPanel.setExpanded(false);
                    return true;
                }
                // When dailyGoalPanel consumes the touch, mainPanel and the hero are skipped, and
                // the method still returns true.
                if (!(dailyGoalPanel.dispatchEvent(event))) {
                    if (mainPanel.handleTouch(event)) {
                        dailyGoalPanel.setExpanded(false);
                        return true;
                    }
                    dailyGoalPanel.setExpanded(false);
                    // The hero gets the touch only when no panel took it; if the hero starts
                    // moving, mainPanel may show the city.
                    heroWalker.onTouch(event);
                    if (heroWalker.isMoving()) {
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
        effectManager.tick();
        if (autoPathWalker.isWalking()) {
            autoPathWalker.runStep();
        }
        switch (this.state) {
            case 2:
                sceneManager.update(i);
                dailyGoalPanel.updateState(i);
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

    /**
     * True when no lobby id is set; getRoomId then returns the server id.
     */
    public boolean isNormalRoom() {
        return GameController.lobbyId == 0;
    }

    /**
     * Only in state 2 and outside loading does the hero get a chance to resend its move.
     */
    public void onResume() {
        if ((this.state == 2) && (!(GameEngine.isLoading()))) {
            heroWalker.sendMoveIfNeeded();
        }
    }

    /**
     * Must run before loadGameData, which dereferences these statics without null checks. The
     * scene is created before the sceneObjectManager so the sceneObjectManager can be registered as its listener.
     */
    public void initGameObjects() {
        // Fills the screen; the size is taken from the engine at call time.
        setSize(GameEngine.getScreenWidth(), GameEngine.getScreenHeight());
        GameController.mainPanel = new GameScene();
        GameController.frameRenderer = new FrameRenderer();
        buffManager = new BuffManager();
        stageScene = new StageScene();
        GameController.campJoinDialog = new CampJoinDialog();
        GameController.chatPanel = new ChatPanel();
        GameController.stateSync = new StateSync();
        countdownView = new CountdownView();
        effectManager = new EffectManager();
        stageSelectScreen = new StageSelectScreen();
        GameController.sceneManager = new Scene();
        GameController.sceneObjectManager = new SceneObjectManager();
        GameController.sceneManager.setListener(GameController.sceneObjectManager);

        dailyGoalPanel = new DailyGoalPanel();
        messageHandler = new com.a.chat.ChatPanel();
        luckyShakeScreen = new LuckyShakeScreen();
        battleScene = new BattleScene();
        questPanel = new QuestPanel();
        playerActionDialog = new PlayerActionDialog();
        equipForgeWindow = new EquipForgeWindow();
        tradePanel = new TradePanel();
        generalPanel = new GeneralPanel();
        nobilityWindow = new NobilityWindow();
        mapScene = new MapScene();
        legionScreen = new LegionScreen();
        relationScreen = new RelationScreen();
        settingsScreen = new SettingsScreen();
        spiritMainScreen = new SpiritMainScreen();
        autoPathWalker = new AutoPathWalker();
        arenaManager = new com.galvilin.reward.BattleScene();
        arenaScene = new ArenaScene();
        formationScreen = new FormationScreen();
        zodiacPanel = new ZodiacPanel();

        signInPanel = new SignInPanel();
        activitySystem = new ActivitySystem();
        questScreen = new QuestScreen();
        rankingScreen = new RankingScreen();

        tavernScreen = new TavernScreen();
        craftPanel = new CraftPanel();
        inlayWindow = new InlayWindow();
        wineRewardPanel = new WineRewardPanel();
        giftDialog = new GiftDialog();
        shopScreen = new ShopScreen();
        floatingTip = new FloatingTip();
        rewardPanel = new RewardPanel();
        rechargePage = new RechargePage();
        dungeonPanel = new DungeonPanel();
        taskScreen = new TaskScreen();
        taskDialog = new TaskDialog();

        quizScreen = new QuizScreen();
        killRankWindow = new KillRankWindow();
        battleMenu = new BattleMenu();

        fairyDialog = new FairyDialog();
        romanceScreen = new RomanceScreen();
        potentialPanel = new PotentialPanel();

        rewardDialog = new RewardDialog();
        rechargeDialog = new RechargeDialog();

        taskPage = new TaskPage();
        rankScreen = new RankScreen();

        soulAltar = new SoulAltar();
        soulPanel = new SoulPanel();
        bossBattleScreen = new BossBattleScreen();
        battleEventPanel = new BattleEventPanel();
        // Shown only after every static is assigned, so the callbacks never see the panels before
        // they exist.
        setShown(true);
    }

    @Override
    public void tick() {
        GameController.sceneManager.release();
    }

}
