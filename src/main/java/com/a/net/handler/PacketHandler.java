/*
 * Routes each incoming protocol message by its numeric id to a handler, and builds outgoing
 * request packets. Some handlers parse the body themselves into shared static state: the main
 * player Actor, the lookup tables below, and the Label, RankedEntry and Grade registries. Most
 * handlers instead pass the whole message to a GameController panel. Outgoing requests are built
 * by fixed-layout builders and sent through sendRequestWithLoadingText, which shows a loading tip;
 * dispatchPacket clears tips before handling most replies. Reads and writes follow a strict field
 * order, so each handler and each panel it calls must consume exactly its own part of a message.
 */
package com.a.net.handler;

import com.a.game.Actor;
import com.a.game.Grade;
import com.a.game.Label;
import com.a.game.RankedEntry;
import com.a.l.systemevent.GuideManager;
import com.a.net.GameController;
import com.account.dispatch.PacketUtil;
import com.a.net.ServerConnection;
import com.a.quiz.ItemTradeManager;
import com.a.trade.RankRecord;
import com.a.ui2.FormationScreen;
import com.app.ChannelSdk;
import com.app.TipWindow;
import com.app.FloatingToast;
import com.game.session.Game;
import com.cyvolia.io.DataReader;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.util.collect.IntHashMap;

import java.util.Collections;
import java.util.List;

/**
 * Packet-handling layer between the raw dispatcher and the game sub-systems.
 * Incoming messages are routed by id to a handler; outgoing requests are built
 * and sent while a loading indicator is shown.
 */
public final class PacketHandler {

    /**
     * The private constructor keeps this the only instance, so the instance builders are reached
     * through it while the two send helpers stay static.
     */
    public static final PacketHandler INSTANCE = new PacketHandler();

    /**
     * Filled by the first section of the 8053 message in onDataTablesLoad; keys arrive as signed
     * bytes, so they fall between -128 and 127.
     */
    public static final IntHashMap<String> primaryStrings = new TextLookup(32);
    /**
     * Filled by the second section of the 8053 message, each value read as a four-byte int and
     * boxed before it is stored.
     */
    public static final IntHashMap<Integer> integerValues = new IconLookup();
    /**
     * Filled by the third section of the 8053 message, after the integer table and before the
     * three formation strings.
     */
    public static final IntHashMap<String> secondaryStrings = new SoldierNames();
    public static final IntHashMap<String> tertiaryStrings = new RankNames();
    public static final IntHashMap<String> quaternaryStrings = new RewardNameTable();

    private PacketHandler() {}

    /**
     * The message body is not read; its arrival alone marks the general panel as upgradable and
     * shows a fixed toast.
     */
    private void onStarUpgradeReady(ProtocolMessage msg) {
        GameController.generalPanel.setUpgradeReady(true);
        FloatingToast.show("爵位可升级！");
    }

    /**
     * Reads a short and two ints in that order and writes them to the main player's level, pet and
     * agility fields as they stand. The text, chat line and channel SDK notification all come
     * after the fields change, so they see the new values.
     */
    private void onLevelUp(ProtocolMessage msg) {
        short newLevel = msg.readShort();
        int newExp = msg.readInt();
        int expToNext = msg.readInt();
        Actor player = Actor.getMainPlayer();
        player.level = newLevel;
        player.pet = newExp;
        player.agility = expToNext;
        GameController.heroWalker.showText(324);
        // The chat line is built from the short just read, so a level of 12 appears as 12 in the
        // text.
        GameController.messageHandler.formatMessage(1, "恭喜，您已经升级到" + newLevel + "级！");
        ChannelSdk.INSTANCE.onUserChange(new Object[0]);
    }

    /**
     * Forwards the 8045 reply to the item trade manager, which reads the whole body itself; 8045
     * is also the id that sendTwoLongTwoBoolRequest sends.
     */
    private void onQuestUpdate(ProtocolMessage msg) {
        ItemTradeManager.INSTANCE.onTradeResult(msg);
    }

    /**
     * This forwarder and the other onResponse forwarders read nothing themselves: the named panel
     * parses the body, so the read position on return depends only on that panel.
     */
    private void onResponse8852(ProtocolMessage msg) {
        GameController.giftDialog.onClaimResult(msg);
    }

    private void onResponse8851(ProtocolMessage msg) {
        GameController.giftDialog.onRewardInfo(msg);
    }

    /**
     * Reached from id 8704, the same id sent by sendLongRequest8704.
     */
    private void onResponse8704(ProtocolMessage msg) {
        GameController.wineRewardPanel.addChildListener(msg);
    }

    /**
     * The inlay window receives several ids unchanged; some of them, such as 8005 and 8009, are
     * also the ids sent by builders further down.
     */
    private void onResponse8042(ProtocolMessage msg) {
        GameController.inlayWindow.onResponse8042(msg);
    }

    private void onResponse8005(ProtocolMessage msg) {
        GameController.inlayWindow.onResponse8005(msg);
    }

    private void onResponse8043(ProtocolMessage msg) {
        GameController.inlayWindow.onResponse8043(msg);
    }

    private void onResponse8030(ProtocolMessage msg) {
        GameController.inlayWindow.onResponse8030(msg);
    }

    private void onResponse8029(ProtocolMessage msg) {
        GameController.inlayWindow.onResponse8029(msg);
    }

    private void onResponse8009(ProtocolMessage msg) {
        GameController.inlayWindow.onResponse8009(msg);
    }

    private void onResponse8006(ProtocolMessage msg) {
        GameController.inlayWindow.onResponse8006(msg);
    }

    private void onResponse8035(ProtocolMessage msg) {
        GameController.inlayWindow.onResponse8035(msg);
    }

    /**
     * Reply to id 7815, the same id that sendIntRequest sends with a single int.
     */
    private void onInventoryUpdate(ProtocolMessage msg) {
        GameController.formationScreen.onInventoryUpdate(msg);
    }

    /**
     * The craft panel receives ids 8041, 8013 and 8012; the builders for these ids each start the
     * request with a long.
     */
    private void onResponse8041(ProtocolMessage msg) {
        GameController.craftPanel.onMaterialsUpdate(msg);
    }

    private void onResponse8013(ProtocolMessage msg) {
        GameController.craftPanel.onCraftResult(msg);
    }

    private void onResponse8012(ProtocolMessage msg) {
        GameController.craftPanel.onTierData(msg);
    }

    /**
     * The tavern screen receives ids 8039, 8016, 8015, 8027 and 8025, each of which also has a
     * builder below.
     */
    private void onResponse8039(ProtocolMessage msg) {
        GameController.tavernScreen.readData(msg);
    }

    /**
     * The same message goes to the tavern screen and then to the general panel with no rewind
     * between them, unlike onResponse8080. syncGuild therefore starts reading where
     * onDismissResult stopped, and the call order matters.
     */
    private void onResponse8016(ProtocolMessage msg) {
        GameController.tavernScreen.onDismissResult(msg);
        GameController.generalPanel.syncGuild(msg);
    }

    private void onResponse8015(ProtocolMessage msg) {
        GameController.tavernScreen.onRecruitResult(msg);
    }

    private void onResponse8027(ProtocolMessage msg) {
        GameController.tavernScreen.removeChildListener(msg);
    }

    private void onResponse8025(ProtocolMessage msg) {
        GameController.tavernScreen.addChildListener(msg);
    }

    /**
     * The zodiac panel receives 7601, 7602 and 7609; requestStartup, sendIntRequest7602 and
     * sendIntRequest7609 send those ids.
     */
    private void onResponse7602(ProtocolMessage msg) {
        GameController.zodiacPanel.onResponse7602(msg);
    }

    private void onResponse7609(ProtocolMessage msg) {
        GameController.zodiacPanel.onResponse7609(msg);
    }

    private void onResponse7601(ProtocolMessage msg) {
        GameController.zodiacPanel.onResponse7601(msg);
    }

    /**
     * Reached only from case 8091, which casts the message to DataReader; a message object of
     * another class would throw ClassCastException at that cast, before this method runs.
     */
    private void handleStream(DataReader reader) {
        GameController.equipForgeWindow.upgradePanel.processStream(reader);
    }

    /**
     * Every builder except sendLongRequest8024 sends through this helper with the default loading
     * text.
     */
    public static void sendRequest(ReplyMessage packet) {
        sendRequestWithLoadingText(packet, "正在努力加载…");
    }

    /**
     * Dispatch a reply-message packet to the network channel and display
     * a loading indicator with the given text.
     */
    public static void sendRequestWithLoadingText(ReplyMessage packet, String loadingText) {
        // The packet goes out before the tip is shown. dispatchPacket clears tips with
        // TipWindow.dismissAll before handling most replies, for example 8024, but not 8053 or
        // 8851.
        ServerConnection.instance.sendGamePacket(packet);
        TipWindow.showMessage(loadingText);
    }

    /**
     * The equip forge window receives ids 8008, 8036, 8021, 8020, 8019, 8018, 8007 and 8023, and
     * each of these ids also has a builder below.
     */
    private void onResponse8008(ProtocolMessage msg) {
        GameController.equipForgeWindow.onResponse8008(msg);
    }

    private void onResponse8036(ProtocolMessage msg) {
        GameController.equipForgeWindow.onResponse8036(msg);
    }

    private void onResponse8021(ProtocolMessage msg) {
        GameController.equipForgeWindow.onResponse8021(msg);
    }

    private void onResponse8020(ProtocolMessage msg) {
        GameController.equipForgeWindow.onResponse8020(msg);
    }

    private void onResponse8019(ProtocolMessage msg) {
        GameController.equipForgeWindow.onResponse8019(msg);
    }

    private void onResponse8018(ProtocolMessage msg) {
        GameController.equipForgeWindow.onResponse8018(msg);
    }

    private void onResponse8007(ProtocolMessage msg) {
        GameController.equipForgeWindow.onResponse8007(msg);
    }

    private void onResponse8023(ProtocolMessage msg) {
        GameController.equipForgeWindow.onResponse8023(msg);
    }

    /**
     * Parses the 8053 message strictly in sequence: three counted tables, three formation strings,
     * optional gold, the VIP flag, three costs, two panel sections, the guide progress long and a
     * final wine panel section. Every read and every delegated parser must consume exactly its own
     * part, or each later field shifts.
     */
    private void onDataTablesLoad(ProtocolMessage msg) {
        // Each count is a signed byte, so a wire value above 127 reads as negative and the loop
        // then runs zero times. For a count of 2 the loop reads key, string, key, string and puts
        // both pairs.
        byte count = msg.readByte();
        for (int i = 0; i < count; i++) {
            byte key = msg.readByte();
            String value = msg.readString();
            primaryStrings.put(key, value);
        }
        // The same count variable is reused for the second table, whose values are four-byte ints
        // rather than strings.
        count = msg.readByte();
        for (int i = 0; i < count; i++) {
            byte key = msg.readByte();
            int value = msg.readInt();
            integerValues.put(key, Integer.valueOf(value));
        }
        count = msg.readByte();
        for (int i = 0; i < count; i++) {
            byte key = msg.readByte();
            String value = msg.readString();
            secondaryStrings.put(key, value);
        }
        // The three formation strings follow the third table with no count or flag, so they are
        // always present.
        FormationScreen.frontArmy = msg.readString();
        FormationScreen.midArmy = msg.readString();
        FormationScreen.rearArmy = msg.readString();

        // Gold is optional: a true flag is followed by the int amount, while a false flag carries
        // nothing more and the count is set to 0.
        if (msg.readBoolean()) {
            Game.playerInfo.goldCount = msg.readInt();
        } else {
            Game.playerInfo.goldCount = 0;
        }
        // The VIP flag is a plain boolean with no following data, read before the three cost
        // longs.
        Game.playerInfo.vipActive = msg.readBoolean();

        // The three longs are always read in this order (flower cost, egg cost, big horn cost)
        // before the sub-systems below are called.
        long flowerCost = msg.readLong();
        long eggCost = msg.readLong();
        long hornCost = msg.readLong();
        ItemTradeManager.INSTANCE.setFlowerCost(flowerCost);
        ItemTradeManager.INSTANCE.setEggCost(eggCost);
        GameController.messageHandler.setCoinCost(hornCost);
        // loadRewards and the forge window's onDataTablesLoad consume the next two parts in this
        // order. The guide progress long is read only after both have finished, so if either reads
        // too much or too little, that value shifts.
        GameController.tradePanel.loadRewards(msg);
        GameController.equipForgeWindow.onDataTablesLoad(msg);

        long guideProgress = msg.readLong();
        GameController.mainPanel.guideProgress = guideProgress;
        // The wine reward panel reads whatever the message still holds after the guide progress.
        GameController.wineRewardPanel.removeChildListener(msg);
    }

    private void onResponse8014(ProtocolMessage msg) {
        GameController.equipForgeWindow.onResponse8014(msg);
    }

    private void onResponse8082(ProtocolMessage msg) {
        GameController.formationScreen.onResponse8082(msg);
    }

    private void onResponse8047(ProtocolMessage msg) {
        GameController.generalPanel.applyUpdate(msg);
    }

    private void onResponse8046(ProtocolMessage msg) {
        GameController.generalPanel.applyUpdate(msg);
    }

    private void onResponse8081(ProtocolMessage msg) {
        GameController.formationScreen.onResponse8081(msg);
    }

    /**
     * Reads a success flag; on success, a mode byte of 2 means one entry and any other value means
     * a counted list. Entries are appended to Label.all without clearing it, and the list is
     * re-sorted by Label's natural order after every load.
     */
    private void onRankListLoad(ProtocolMessage msg) {
        if (msg.readBoolean()) {
            if (msg.readByte() == 2) {
                String input1 = msg.readString();
                int input2 = msg.readInt();
                int input3 = msg.readInt();
                String input4 = msg.readString();
                Label entry = new Label(input1, input2, input3, input4);
                // In single-entry mode the counter takes the entry's first int: an entry read as
                // (name, 40, 7, text) sets counter to 40.
                Label.counter = input2;
                Label.all.add(entry);
            } else {
                // In list mode the count byte is followed by that many entries and then a separate
                // int for the counter, so the counter is not tied to any one entry; a negative
                // count adds no entries but still reads the counter.
                byte entryCount = msg.readByte();
                for (int i = 0; i < entryCount; i++) {
                    String input1 = msg.readString();
                    int input2 = msg.readInt();
                    int input3 = msg.readInt();
                    String input4 = msg.readString();
                    Label entry = new Label(input1, input2, input3, input4);
                    Label.all.add(entry);
                }
                Label.counter = msg.readInt();
            }
            Collections.sort(Label.all);
        } else {
            // On failure the body holds only a text, which is shown as a toast before all tips are
            // cleared.
            FloatingToast.show(msg.readString());
            TipWindow.dismissAll();
        }
    }

    /**
     * Each enabled panel gets the message: the formation screen first, from the current position,
     * then the potential panel, from position 0. If neither panel is enabled, the message is
     * dropped unread.
     */
    private void onResponse8080(ProtocolMessage msg) {
        if (GameController.formationScreen.isEnabled()) {
            GameController.formationScreen.updateDialog(msg);
        }
        if (GameController.potentialPanel.isEnabled()) {
            // rewind so the room reads the message from the start
            msg.setPosition(0);
            GameController.potentialPanel.handleMessage(msg);
        }
    }

    private void onResponse8037(ProtocolMessage msg) {
        GameController.generalPanel.applyUpdate(msg);
    }

    private void onResponse8052(ProtocolMessage msg) {
        GameController.generalPanel.onResponse8052(msg);
    }

    private void onResponse8010(ProtocolMessage msg) {
        GameController.generalPanel.onResponse8010(msg);
    }

    private void onResponse8017(ProtocolMessage msg) {
        GameController.generalPanel.onResponse8017(msg);
    }

    private void onResponse8011(ProtocolMessage msg) {
        GameController.generalPanel.onResponse8011(msg);
    }

    /**
     * On success the registry is rebuilt from scratch: a first entry with its own layout, then a
     * byte count of further entries, then a sort and a refresh of three windows. On failure only a
     * toast is shown, and the old registry is kept.
     */
    private void onServerListLoad(ProtocolMessage msg) {
        if (msg.readBoolean()) {
            List entries = RankedEntry.registry;
            entries.clear();
            long input1 = msg.readLong();
            byte input2 = msg.readByte();
            byte input3 = msg.readByte();
            byte input4 = msg.readByte();
            String input5 = msg.readString();
            short input6 = msg.readShort();
            // The first entry's long id is passed as both the first and fourth constructor
            // arguments, with 0 in the second and eighth slots, which the later entries fill from
            // the wire.
            RankedEntry entry = new RankedEntry(input1, 0, input2, input1,
                    input3, input5, input6, 0, input4);
            entries.add(entry);
            // The count byte excludes the first entry, hence the +1: a byte of 2 makes counter 3,
            // and the loop below runs for i = 1 and i = 2. A byte of -1 gives 0, so the loop does
            // not run and only the first entry remains.
            RankedEntry.counter = msg.readByte() + 1;

            for (int i = 1; i < RankedEntry.counter; i++) {
                int input1Inner = msg.readInt();
                long input2Inner = msg.readLong();
                byte input3Inner = msg.readByte();
                byte input4Inner = msg.readByte();
                String input5Inner = msg.readString();
                short input6Inner = msg.readShort();
                int input7Inner = msg.readInt();
                byte input8Inner = msg.readByte();
                // Every later entry gets the first entry's long id as its first argument, and its
                // own long as the fourth.
                RankedEntry innerEntry = new RankedEntry(input1, input1Inner, input3Inner,
                        input2Inner, input4Inner, input5Inner, input6Inner, input7Inner, input8Inner);
                entries.add(innerEntry);
            }

            // Sorting uses RankedEntry's natural order, so registry positions after this line need
            // not match the wire order.
            Collections.sort(entries);
            for (int i = 0; i < entries.size(); i++) {
                RankedEntry listed = (RankedEntry) entries.get(i);
            }
            // The three refreshes run after the sort, so each window sees the rebuilt, ordered
            // registry.
            GameController.equipForgeWindow.reload();
            GameController.generalPanel.refreshPage();
            GameController.inlayWindow.refresh();
        } else {
            FloatingToast.show(msg.readString());
        }
    }

    private void onResponse8031(ProtocolMessage msg) {
        GameController.generalPanel.onResponse8031(msg);
    }

    /**
     * Reached only from case 8090 after the cast to DataReader; the upgrade panel reads the record
     * itself.
     */
    private void handleRecord(DataReader reader) {
        GameController.equipForgeWindow.upgradePanel.processRecord(reader);
    }

    /**
     * Only a true flag produces a toast; a false flag leaves everything unchanged.
     */
    private void onVipEnded(ProtocolMessage msg) {
        if (msg.readBoolean()) {
            FloatingToast.show("体验VIP已经结束！");
        }
    }

    private void onResponse8040(ProtocolMessage msg) {
        GameController.generalPanel.applyUpdate(msg);
    }

    /**
     * A true flag ends the message. A false flag is followed by a text, and gold is reset to 0
     * before the text is shown.
     */
    private void onGoldResult(ProtocolMessage msg) {
        if (!msg.readBoolean()) {
            Game.playerInfo.goldCount = 0;
            FloatingToast.show(msg.readString());
        }
    }

    /**
     * Works like onGoldResult: a false flag clears the VIP state set by onDataTablesLoad and shows
     * the server's text.
     */
    private void onVipResult(ProtocolMessage msg) {
        if (!msg.readBoolean()) {
            Game.playerInfo.vipActive = false;
            FloatingToast.show(msg.readString());
        }
    }

    private void onResponse8057(ProtocolMessage msg) {
        GameController.generalPanel.onResponse8057(msg);
    }

    /**
     * Two ints in order, total count first and page size second, both written to the main player's
     * bag.
     */
    private void onPlayerStatsUpdate(ProtocolMessage msg) {
        Actor player = Actor.getMainPlayer();
        player.bag.totalCount = msg.readInt();
        player.bag.pageSize = msg.readInt();
    }

    private void onResponse8044(ProtocolMessage msg) {
        GameController.generalPanel.applyUpdate(msg);
    }

    /**
     * Reads a byte and four ints into the player, then a fifth int that is read only to consume it
     * and is not stored.
     */
    private void onBattleStatsUpdate(ProtocolMessage msg) {
        Actor player = Actor.getMainPlayer();
        player.armor = msg.readByte();
        player.coin = msg.readInt();
        player.ticket = msg.readInt();
        player.gold = msg.readInt();
        msg.readInt();
        // The hero's look is reapplied, keeping its group and direction, only while it has an
        // animation. The player fields above are always written.
        if (GameController.heroWalker.animation != null) {
            int screenW = GameController.heroWalker.animation.getGroup();
            int screenH = GameController.heroWalker.animation.getSubIndex();
            // The value just stored in player.gold, the fourth field of this message, is the first
            // argument setAnimation receives.
            GameController.heroWalker.setAnimation(player.gold, screenW, screenH);
        }
    }

    /**
     * The single short is stored in the main player's health field.
     */
    private void onLevelCapUpdate(ProtocolMessage msg) {
        short level = msg.readShort();
        Actor.getMainPlayer().health = level;
    }

    /**
     * Field order on the wire: byte, byte, short, boolean, short, short; the flag sits in the
     * middle, so it must be read before head and race.
     */
    private void onPlayerFlagsUpdate(ProtocolMessage msg) {
        Actor player = Actor.getMainPlayer();
        player.gender = msg.readByte();
        player.skinTone = msg.readByte();
        player.mana = msg.readShort();
        // The flag can only mark today as signed in here. When the flag is false, the sign-in state
        // is left unchanged.
        boolean flag = msg.readBoolean();
        if (flag) {
            GameController.signInPanel.setSignedToday(flag);
            GameController.signInPanel.refreshVipStatus();
        }
        player.head = msg.readShort();
        // race is read as a short and narrowed to byte, so values outside -128 to 127 wrap: 300
        // becomes 44.
        player.race = (byte) msg.readShort();
    }

    /**
     * Only after guide step 213 is completed does the message set the soul flag and show a toast;
     * before that it is ignored. The body is not read in either case.
     */
    private void onStarSoulUpgrade(ProtocolMessage msg) {
        if (GuideManager.instance.isCompleted((short) 213)) {
            GameController.generalPanel.setSoulReady(true);
            FloatingToast.show("星魂可升级！");
        }
    }

    /**
     * The whole body is one string shown as a toast; tips are not cleared for this id.
     */
    private void onServerMessage(ProtocolMessage msg) {
        FloatingToast.show(msg.readString());
    }

    /**
     * Sends 7601 with an empty body; the reply with the same id reaches the zodiac panel through
     * onResponse7601.
     */
    public void requestStartup() {
        sendRequest(PacketUtil.createPacket(7601));
    }

    /**
     * Each builder creates a packet for one fixed id, writes its arguments in parameter order and
     * sends it through sendRequest with the default loading text.
     */
    public void sendIntRequest(int param) {
        ReplyMessage packet = PacketUtil.createPacket(7815);
        packet.writeInt(param);
        sendRequest(packet);
    }

    /**
     * The 8090 reply is passed to handleRecord as a DataReader.
     */
    public void sendLongRequest(long param) {
        ReplyMessage packet = PacketUtil.createPacket(8090);
        packet.writeLong(param);
        sendRequest(packet);
    }

    public void sendLongIntRequest(long param1, int param2) {
        ReplyMessage packet = PacketUtil.createPacket(8041);
        packet.writeLong(param1);
        packet.writeInt(param2);
        sendRequest(packet);
    }

    /**
     * The 8091 reply is passed to handleStream as a DataReader.
     */
    public void sendLongTwoIntRequest(long param1, int param2, int param3) {
        ReplyMessage packet = PacketUtil.createPacket(8091);
        packet.writeLong(param1);
        packet.writeInt(param2);
        packet.writeInt(param3);
        sendRequest(packet);
    }

    public void sendLongIntLongRequest(long param1, int param2, long param3) {
        ReplyMessage packet = PacketUtil.createPacket(8035);
        packet.writeLong(param1);
        packet.writeInt(param2);
        packet.writeLong(param3);
        sendRequest(packet);
    }

    /**
     * The last value uses writeCompactInt rather than writeInt, so the receiver must read it with
     * the matching compact encoding.
     */
    public void sendLongIntLongIntRequest(long param1, int param2, long param3, int param4) {
        ReplyMessage packet = PacketUtil.createPacket(8021);
        packet.writeLong(param1);
        packet.writeInt(param2);
        packet.writeLong(param3);
        packet.writeCompactInt(param4);
        sendRequest(packet);
    }

    /**
     * Seven fields, all unconditional: long, int, long, int, long, then two booleans;
     * sendComplexRequest8036 writes the same layout under id 8036.
     */
    public void sendComplexRequest(long param1, int param2, long param3, int param4, long param5, boolean param6, boolean param7) {
        ReplyMessage packet = PacketUtil.createPacket(8008);
        packet.writeLong(param1);
        packet.writeInt(param2);
        packet.writeLong(param3);
        packet.writeInt(param4);
        packet.writeLong(param5);
        packet.writeBoolean(param6);
        packet.writeBoolean(param7);
        sendRequest(packet);
    }

    public void sendLongIntTwoLongRequest(long param1, int param2, long param3, long param4) {
        ReplyMessage packet = PacketUtil.createPacket(8006);
        packet.writeLong(param1);
        packet.writeInt(param2);
        packet.writeLong(param3);
        packet.writeLong(param4);
        sendRequest(packet);
    }

    public void sendLongIntLongBoolRequest(long param1, int param2, long param3, boolean param4) {
        ReplyMessage packet = PacketUtil.createPacket(8018);
        packet.writeLong(param1);
        packet.writeInt(param2);
        packet.writeLong(param3);
        packet.writeBoolean(param4);
        sendRequest(packet);
    }

    public void sendLongIntLongBoolIntRequest(long param1, int param2, long param3, boolean param4, int param5) {
        ReplyMessage packet = PacketUtil.createPacket(8009);
        packet.writeLong(param1);
        packet.writeInt(param2);
        packet.writeLong(param3);
        packet.writeBoolean(param4);
        // param5 is written only when param4 is false, so with param4 true the packet ends after
        // the flag.
        if (!param4) {
            packet.writeInt(param5);
        }
        sendRequest(packet);
    }

    public void sendTwoLongRequest(long param1, long param2) {
        ReplyMessage packet = PacketUtil.createPacket(8040);
        packet.writeLong(param1);
        packet.writeLong(param2);
        sendRequest(packet);
    }

    public void sendTwoLongIntRequest(long param1, long param2, int param3) {
        ReplyMessage packet = PacketUtil.createPacket(8005);
        packet.writeLong(param1);
        packet.writeLong(param2);
        packet.writeInt(param3);
        sendRequest(packet);
    }

    public void sendTwoLongTwoBoolRequest(long param1, long param2, boolean param3, boolean param4) {
        ReplyMessage packet = PacketUtil.createPacket(8045);
        packet.writeLong(param1);
        packet.writeLong(param2);
        packet.writeBoolean(param3);
        packet.writeBoolean(param4);
        sendRequest(packet);
    }

    /**
     * A false param2 means param3 follows; with param2 true, param3 is not sent at all.
     */
    public void sendLongBoolLongRequest(long param1, boolean param2, long param3) {
        ReplyMessage packet = PacketUtil.createPacket(8017);
        packet.writeLong(param1);
        packet.writeBoolean(param2);
        if (!param2) {
            packet.writeLong(param3);
        }
        sendRequest(packet);
    }

    public void sendLongBoolLongTwoIntRequest(long param1, boolean param2, long param3, int param4, int param5) {
        ReplyMessage packet = PacketUtil.createPacket(8082);
        packet.writeLong(param1);
        packet.writeBoolean(param2);
        if (!param2) {
            packet.writeLong(param3);
        }
        // Both trailing ints are written whatever param2 is, in compact form.
        packet.writeCompactInt(param4);
        packet.writeCompactInt(param5);
        sendRequest(packet);
    }

    public void sendLongBoolTwoLongIntRequest(long param1, boolean param2, long param3, long param4, int param5) {
        ReplyMessage packet = PacketUtil.createPacket(8032);
        packet.writeLong(param1);
        packet.writeBoolean(param2);
        if (!param2) {
            packet.writeLong(param3);
        }
        packet.writeLong(param4);
        // param5 is cast to byte before writing, so only its low eight bits are sent: 300 goes out
        // as 44.
        packet.writeByte((byte) param5);
        sendRequest(packet);
    }

    /**
     * Two independent optional longs, each written only when its flag is false. For example, (a,
     * true, b, false, c) writes a, true, false, c.
     */
    public void sendLongBoolLongBoolLongRequest(long param1, boolean param2, long param3, boolean param4, long param5) {
        ReplyMessage packet = PacketUtil.createPacket(8010);
        packet.writeLong(param1);
        packet.writeBoolean(param2);
        if (!param2) {
            packet.writeLong(param3);
        }
        packet.writeBoolean(param4);
        if (!param4) {
            packet.writeLong(param5);
        }
        sendRequest(packet);
    }

    /**
     * Nested options: param3 is sent only when param2 is true, and param4 only when param2 is true
     * and param3 is false. (a, false, x, y) writes a and false; (a, true, false, y) writes a,
     * true, false, y.
     */
    public void sendLongTwoBoolLongRequest(long param1, boolean param2, boolean param3, long param4) {
        ReplyMessage packet = PacketUtil.createPacket(8043);
        packet.writeLong(param1);
        packet.writeBoolean(param2);
        if (param2) {
            packet.writeBoolean(param3);
            if (!param3) {
                packet.writeLong(param4);
            }
        }
        sendRequest(packet);
    }

    public void sendLongTwoBoolLongBoolRequest(long param1, boolean param2, boolean param3, long param4, boolean param5) {
        ReplyMessage packet = PacketUtil.createPacket(8014);
        packet.writeLong(param1);
        packet.writeBoolean(param2);
        if (param2) {
            packet.writeBoolean(param3);
            if (!param3) {
                packet.writeLong(param4);
            }
        }
        // Unlike the nested part above it, param5 is always written last.
        packet.writeBoolean(param5);
        sendRequest(packet);
    }

    /**
     * The flag comes first here: a false param1 puts param2 before the two unconditional fields.
     */
    public void sendBoolTwoLongIntRequest(boolean param1, long param2, long param3, int param4) {
        ReplyMessage packet = PacketUtil.createPacket(8092);
        packet.writeBoolean(param1);
        if (!param1) {
            packet.writeLong(param2);
        }
        packet.writeLong(param3);
        packet.writeInt(param4);
        sendRequest(packet);
    }

    /**
     * Routes an incoming message by its id; returns false when the id is not handled here.
     */
    public boolean dispatchPacket(ProtocolMessage msg) {
        // Each listed id reports handled, even when its handler reads nothing, as with 8050. Most
        // cases clear tips first, to close the tip shown by sendRequestWithLoadingText; 7806 to
        // 7811, 7821, the listed ids from 8050 to 8061, and 8851 skip that step.
        boolean handled = true;
        switch (msg.getId()) {
            case 7601:
                TipWindow.dismissAll();
                onResponse7601(msg);
                break;
            case 7602:
                TipWindow.dismissAll();
                onResponse7602(msg);
                break;
            case 7603:
                TipWindow.dismissAll();
                onResponse7603(msg);
                break;
            case 7609:
                TipWindow.dismissAll();
                onResponse7609(msg);
                break;
            case 7805:
                TipWindow.dismissAll();
                onResponse7805(msg);
                break;
            case 7806:
                onLevelUp(msg);
                break;
            case 7807:
                onPlayerFlagsUpdate(msg);
                break;
            case 7808:
                onLevelCapUpdate(msg);
                break;
            case 7809:
                onStarUpgradeReady(msg);
                break;
            case 7810:
                onStarSoulUpgrade(msg);
                break;
            case 7811:
                onServerMessage(msg);
                break;
            case 7815:
                TipWindow.dismissAll();
                onInventoryUpdate(msg);
                break;
            case 7821:
                onBattleStatsUpdate(msg);
                break;
            case 8005:
                TipWindow.dismissAll();
                onResponse8005(msg);
                break;
            case 8006:
                TipWindow.dismissAll();
                onResponse8006(msg);
                break;
            case 8007:
                TipWindow.dismissAll();
                onResponse8007(msg);
                break;
            case 8008:
                TipWindow.dismissAll();
                onResponse8008(msg);
                break;
            case 8009:
                TipWindow.dismissAll();
                onResponse8009(msg);
                break;
            case 8010:
                TipWindow.dismissAll();
                onResponse8010(msg);
                break;
            case 8011:
                TipWindow.dismissAll();
                onResponse8011(msg);
                break;
            case 8012:
                TipWindow.dismissAll();
                onResponse8012(msg);
                break;
            case 8013:
                TipWindow.dismissAll();
                onResponse8013(msg);
                break;
            case 8014:
                TipWindow.dismissAll();
                onResponse8014(msg);
                break;
            case 8015:
                TipWindow.dismissAll();
                onResponse8015(msg);
                break;
            case 8016:
                TipWindow.dismissAll();
                onResponse8016(msg);
                break;
            case 8017:
                TipWindow.dismissAll();
                onResponse8017(msg);
                break;
            case 8018:
                TipWindow.dismissAll();
                onResponse8018(msg);
                break;
            case 8019:
                TipWindow.dismissAll();
                onResponse8019(msg);
                break;
            case 8020:
                TipWindow.dismissAll();
                onResponse8020(msg);
                break;
            case 8021:
                TipWindow.dismissAll();
                onResponse8021(msg);
                break;
            case 8022:
                TipWindow.dismissAll();
                onResponse8022(msg);
                break;
            case 8023:
                TipWindow.dismissAll();
                onResponse8023(msg);
                break;
            case 8024:
                TipWindow.dismissAll();
                onServerListLoad(msg);
                break;
            case 8025:
                TipWindow.dismissAll();
                onResponse8025(msg);
                break;
            case 8026:
                TipWindow.dismissAll();
                onResponse8026(msg);
                break;
            case 8027:
                TipWindow.dismissAll();
                onResponse8027(msg);
                break;
            case 8028:
                TipWindow.dismissAll();
                onRankListLoad(msg);
                break;
            case 8029:
                TipWindow.dismissAll();
                onResponse8029(msg);
                break;
            case 8030:
                TipWindow.dismissAll();
                onResponse8030(msg);
                break;
            case 8031:
                TipWindow.dismissAll();
                onResponse8031(msg);
                break;
            case 8032:
                TipWindow.dismissAll();
                onResponse8032(msg);
                break;
            case 8035:
                TipWindow.dismissAll();
                onResponse8035(msg);
                break;
            case 8036:
                TipWindow.dismissAll();
                onResponse8036(msg);
                break;
            case 8037:
                TipWindow.dismissAll();
                onResponse8037(msg);
                break;
            case 8038:
                TipWindow.dismissAll();
                onResponse8038(msg);
                break;
            case 8039:
                TipWindow.dismissAll();
                onResponse8039(msg);
                break;
            case 8040:
                TipWindow.dismissAll();
                onResponse8040(msg);
                break;
            case 8041:
                TipWindow.dismissAll();
                onResponse8041(msg);
                break;
            case 8042:
                TipWindow.dismissAll();
                onResponse8042(msg);
                break;
            case 8043:
                TipWindow.dismissAll();
                onResponse8043(msg);
                break;
            case 8044:
                TipWindow.dismissAll();
                onResponse8044(msg);
                break;
            case 8045:
                TipWindow.dismissAll();
                onQuestUpdate(msg);
                break;
            case 8046:
                TipWindow.dismissAll();
                onResponse8046(msg);
                break;
            case 8047:
                TipWindow.dismissAll();
                onResponse8047(msg);
                break;
            case 8050:
                onResponse8050(msg);
                break;
            case 8051:
                onResponse8051(msg);
                break;
            case 8052:
                onResponse8052(msg);
                break;
            case 8053:
                onDataTablesLoad(msg);
                break;
            case 8057:
                onResponse8057(msg);
                break;
            case 8058:
                onGoldResult(msg);
                break;
            case 8059:
                onPlayerStatsUpdate(msg);
                break;
            case 8060:
                onVipEnded(msg);
                break;
            case 8061:
                onVipResult(msg);
                break;
            case 8080:
                TipWindow.dismissAll();
                onResponse8080(msg);
                break;
            case 8081:
                TipWindow.dismissAll();
                onResponse8081(msg);
                break;
            case 8082:
                TipWindow.dismissAll();
                onResponse8082(msg);
                break;
            case 8090:
                TipWindow.dismissAll();
                // For 8090 and 8091 the message object must also be a DataReader, or the cast
                // throws ClassCastException.
                handleRecord((DataReader) msg);
                break;
            case 8091:
                TipWindow.dismissAll();
                handleStream((DataReader) msg);
                break;
            case 8704:
                TipWindow.dismissAll();
                onResponse8704(msg);
                break;
            case 8705:
                TipWindow.dismissAll();
                onResponse8705(msg);
                break;
            case 8706:
                TipWindow.dismissAll();
                onResponse8706(msg);
                break;
            case 8707:
                TipWindow.dismissAll();
                onResponse8707(msg);
                break;
            case 8708:
                TipWindow.dismissAll();
                onResponse8708(msg);
                break;
            case 8851:
                onResponse8851(msg);
                break;
            case 8852:
                TipWindow.dismissAll();
                onResponse8852(msg);
                break;
            // Unlisted ids leave the message unread and make the method return false.
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Sends 7603 with no body; its reply goes to the nobility window through onResponse7603.
     */
    public void sendNobilityUpgrade() {
        sendRequest(PacketUtil.createPacket(7603));
    }

    /**
     * The reply to 8025 is passed to the tavern screen's addChildListener.
     */
    public void sendIntRequest8025(int param) {
        ReplyMessage packet = PacketUtil.createPacket(8025);
        packet.writeInt(param);
        sendRequest(packet);
    }

    public void sendLongRequest8852(long param) {
        ReplyMessage packet = PacketUtil.createPacket(8852);
        packet.writeLong(param);
        sendRequest(packet);
    }

    /**
     * Only the int is compact here; the 8012 reply reaches the craft panel.
     */
    public void sendLongIntRequest8012(long param1, int param2) {
        ReplyMessage packet = PacketUtil.createPacket(8012);
        packet.writeLong(param1);
        packet.writeCompactInt(param2);
        sendRequest(packet);
    }

    public void sendLongTwoIntRequest8013(long param1, int param2, int param3) {
        ReplyMessage packet = PacketUtil.createPacket(8013);
        packet.writeLong(param1);
        packet.writeInt(param2);
        packet.writeInt(param3);
        sendRequest(packet);
    }

    public void sendLongIntLongRequest8022(long param1, int param2, long param3) {
        ReplyMessage packet = PacketUtil.createPacket(8022);
        packet.writeLong(param1);
        packet.writeInt(param2);
        packet.writeLong(param3);
        sendRequest(packet);
    }

    public void sendComplexRequest8036(long param1, int param2, long param3, int param4, long param5, boolean param6, boolean param7) {
        ReplyMessage packet = PacketUtil.createPacket(8036);
        packet.writeLong(param1);
        packet.writeInt(param2);
        packet.writeLong(param3);
        packet.writeInt(param4);
        packet.writeLong(param5);
        packet.writeBoolean(param6);
        packet.writeBoolean(param7);
        sendRequest(packet);
    }

    /**
     * Unlike sendLongIntLongBoolIntRequest, param5 is written even when param4 is true, and in
     * compact form.
     */
    public void sendLongIntLongBoolIntRequest8019(long param1, int param2, long param3, boolean param4, int param5) {
        ReplyMessage packet = PacketUtil.createPacket(8019);
        packet.writeLong(param1);
        packet.writeInt(param2);
        packet.writeLong(param3);
        packet.writeBoolean(param4);
        packet.writeCompactInt(param5);
        sendRequest(packet);
    }

    /**
     * Same layout as sendLongBoolLongBoolLongRequest, sent under id 8011.
     */
    public void sendLongBoolLongBoolLongRequest8011(long param1, boolean param2, long param3, boolean param4, long param5) {
        ReplyMessage packet = PacketUtil.createPacket(8011);
        packet.writeLong(param1);
        packet.writeBoolean(param2);
        if (!param2) {
            packet.writeLong(param3);
        }
        packet.writeBoolean(param4);
        if (!param4) {
            packet.writeLong(param5);
        }
        sendRequest(packet);
    }

    /**
     * Same layout as sendLongBoolLongTwoIntRequest, sent under id 8081.
     */
    public void sendLongBoolLongTwoIntRequest8081(long param1, boolean param2, long param3, int param4, int param5) {
        ReplyMessage packet = PacketUtil.createPacket(8081);
        packet.writeLong(param1);
        packet.writeBoolean(param2);
        if (!param2) {
            packet.writeLong(param3);
        }
        packet.writeCompactInt(param4);
        packet.writeCompactInt(param5);
        sendRequest(packet);
    }

    public void sendTwoLongRequest8044(long param1, long param2) {
        ReplyMessage packet = PacketUtil.createPacket(8044);
        packet.writeLong(param1);
        packet.writeLong(param2);
        sendRequest(packet);
    }

    public void sendTwoLongIntRequest8037(long param1, long param2, int param3) {
        ReplyMessage packet = PacketUtil.createPacket(8037);
        packet.writeLong(param1);
        packet.writeLong(param2);
        // param3 is narrowed to a byte, as in sendTwoLongIntRequest8038, so values above 127 wrap.
        packet.writeByte((byte) param3);
        sendRequest(packet);
    }

    /**
     * The wine reward panel ids 8704 to 8708 each have a matching single-long request builder, and
     * all their replies clear tips before they are handled.
     */
    public void onResponse8708(ProtocolMessage msg) {
        GameController.wineRewardPanel.onSealResult(msg);
    }

    public void sendIntRequest7602(int param) {
        ReplyMessage packet = PacketUtil.createPacket(7602);
        packet.writeCompactInt(param);
        sendRequest(packet);
    }

    public void sendLongRequest8708(long param) {
        ReplyMessage packet = PacketUtil.createPacket(8708);
        packet.writeLong(param);
        sendRequest(packet);
    }

    public void sendLongIntRequest8015(long param1, int param2) {
        ReplyMessage packet = PacketUtil.createPacket(8015);
        packet.writeLong(param1);
        packet.writeInt(param2);
        sendRequest(packet);
    }

    /**
     * Mixed encodings: the first int is compact and the second is a plain int.
     */
    public void sendLongTwoIntRequest8039(long param1, int param2, int param3) {
        ReplyMessage packet = PacketUtil.createPacket(8039);
        packet.writeLong(param1);
        packet.writeCompactInt(param2);
        packet.writeInt(param3);
        sendRequest(packet);
    }

    public void sendLongIntLongRequest8020(long param1, int param2, long param3) {
        ReplyMessage packet = PacketUtil.createPacket(8020);
        packet.writeLong(param1);
        packet.writeInt(param2);
        packet.writeLong(param3);
        sendRequest(packet);
    }

    public void sendTwoLongRequest8029(long param1, long param2) {
        ReplyMessage packet = PacketUtil.createPacket(8029);
        packet.writeLong(param1);
        packet.writeLong(param2);
        sendRequest(packet);
    }

    public void sendTwoLongIntRequest8038(long param1, long param2, int param3) {
        ReplyMessage packet = PacketUtil.createPacket(8038);
        packet.writeLong(param1);
        packet.writeLong(param2);
        packet.writeByte((byte) param3);
        sendRequest(packet);
    }

    public void onResponse8707(ProtocolMessage msg) {
        GameController.wineRewardPanel.readData(msg);
    }

    public void sendIntRequest7609(int param) {
        ReplyMessage packet = PacketUtil.createPacket(7609);
        packet.writeCompactInt(param);
        sendRequest(packet);
    }

    public void sendLongRequest8707(long param) {
        ReplyMessage packet = PacketUtil.createPacket(8707);
        packet.writeLong(param);
        sendRequest(packet);
    }

    public void sendLongIntRequest8027(long param1, int param2) {
        ReplyMessage packet = PacketUtil.createPacket(8027);
        packet.writeLong(param1);
        packet.writeInt(param2);
        sendRequest(packet);
    }

    public void sendLongIntLongRequest8007(long param1, int param2, long param3) {
        ReplyMessage packet = PacketUtil.createPacket(8007);
        packet.writeLong(param1);
        packet.writeInt(param2);
        packet.writeLong(param3);
        sendRequest(packet);
    }

    public void sendTwoLongRequest8016(long param1, long param2) {
        ReplyMessage packet = PacketUtil.createPacket(8016);
        packet.writeLong(param1);
        packet.writeLong(param2);
        sendRequest(packet);
    }

    public void onResponse8706(ProtocolMessage msg) {
        GameController.wineRewardPanel.onBonusResult(msg);
    }

    public void sendLongRequest8706(long param) {
        ReplyMessage packet = PacketUtil.createPacket(8706);
        packet.writeLong(param);
        sendRequest(packet);
    }

    public void sendLongIntRequest8047(long param1, int param2) {
        ReplyMessage packet = PacketUtil.createPacket(8047);
        packet.writeLong(param1);
        packet.writeCompactInt(param2);
        sendRequest(packet);
    }

    public void onResponse8705(ProtocolMessage msg) {
        GameController.wineRewardPanel.onWineResult(msg);
    }

    public void sendLongRequest8705(long param) {
        ReplyMessage packet = PacketUtil.createPacket(8705);
        packet.writeLong(param);
        sendRequest(packet);
    }

    /**
     * The 8022 reply is forwarded to the equip forge window; sendLongIntLongRequest8022 sends that
     * id.
     */
    public void onResponse8022(ProtocolMessage msg) {
        GameController.equipForgeWindow.onResponse8022(msg);
    }

    public void sendLongRequest8704(long param) {
        ReplyMessage packet = PacketUtil.createPacket(8704);
        packet.writeLong(param);
        sendRequest(packet);
    }

    public void onResponse8050(ProtocolMessage msg) {
    }

    public void sendLongRequest8030(long param) {
        ReplyMessage packet = PacketUtil.createPacket(8030);
        packet.writeLong(param);
        sendRequest(packet);
    }

    /**
     * For each block, reads a server id and three counted lists: items to parse, records to update
     * and ids to remove. The reward panel is refreshed once, after all blocks.
     */
    public void onResponse8051(ProtocolMessage msg) {
        byte count = msg.readByte();
        for (int i = 0; i < count; i++) {
            int serverId = msg.readInt();
            byte slotCount = msg.readByte();
            if (slotCount > 0) {
                for (int j = 0; j < slotCount; j++) {
                    byte slot = msg.readByte();
                    // Slots 81 to 100 carry a fixed seven-field record that is read and discarded,
                    // so the next slot starts at the right place. Every other slot is parsed by
                    // the bag, which must consume exactly that item; a slot byte of 85 is skipped
                    // and 80 is parsed.
                    if (slot >= 81 && slot <= 100) {
                        msg.readLong();
                        msg.readInt();
                        msg.readByte();
                        msg.readInt();
                        msg.readString();
                        msg.readShort();
                        msg.readInt();
                    } else {
                        // The server id read at the top of the block is passed along, so items
                        // from different blocks are parsed under their own server.
                        Actor.getMainPlayer().bag.parseItem(serverId, msg);
                    }
                }
            }

            slotCount = msg.readByte();
            if (slotCount > 0) {
                for (int j = 0; j < slotCount; j++) {
                    long id = msg.readLong();
                    short value = msg.readShort();
                    int extra = msg.readInt();
                    // The record is fetched or created under this block's server id before its two
                    // fields are overwritten.
                    RankRecord record = Actor.getMainPlayer().bag.getOrCreateItem(id, true, serverId);
                    record.bonusValue = value;
                    record.slot = extra;
                }
            }

            // The third list holds only long ids, and each one is removed from the bag.
            slotCount = msg.readByte();
            if (slotCount > 0) {
                for (int j = 0; j < slotCount; j++) {
                    long id = msg.readLong();
                    Actor.getMainPlayer().bag.removeItem(id);
                }
            }
        }
        // The refresh runs outside the block loop, so a message with a count of 0 still refreshes
        // the rewards.
        GameController.tradePanel.refreshRewards();
    }

    public void sendLongRequest8023(long param) {
        ReplyMessage packet = PacketUtil.createPacket(8023);
        packet.writeLong(param);
        sendRequest(packet);
    }

    public void onResponse8038(ProtocolMessage msg) {
        GameController.generalPanel.applyUpdate(msg);
    }

    public void sendLongRequest8046(long param) {
        ReplyMessage packet = PacketUtil.createPacket(8046);
        packet.writeLong(param);
        sendRequest(packet);
    }

    public void onResponse8032(ProtocolMessage msg) {
        GameController.generalPanel.applyUpdate(msg);
    }

    public void sendLongRequest8080(long param) {
        ReplyMessage packet = PacketUtil.createPacket(8080);
        packet.writeLong(param);
        sendRequest(packet);
    }

    public void onResponse7603(ProtocolMessage msg) {
        GameController.nobilityWindow.updateStage(msg);
    }

    /**
     * This is the only builder with its own loading text; the 8024 reply is parsed by
     * onServerListLoad.
     */
    public void sendLongRequest8024(long param) {
        ReplyMessage packet = PacketUtil.createPacket(8024);
        packet.writeLong(param);
        sendRequestWithLoadingText(packet, "加载武将列表");
    }

    public void onResponse8026(ProtocolMessage msg) {
        GameController.generalPanel.onResponse8026(msg);
    }

    public void sendLongRequest8031(long param) {
        ReplyMessage packet = PacketUtil.createPacket(8031);
        packet.writeLong(param);
        sendRequest(packet);
    }

    public void onResponse7805(ProtocolMessage msg) {
        GameController.generalPanel.onResponse7805(msg);
    }

    public void sendLongRequest7805(long param) {
        ReplyMessage packet = PacketUtil.createPacket(7805);
        packet.writeLong(param);
        sendRequest(packet);
    }

    /**
     * Rebuilds Grade.all from a byte count of fixed fourteen-field records, then sorts it by
     * Grade's natural order. A negative or zero count leaves the list empty. No case in
     * dispatchPacket calls this method, so the message passed in must already be positioned at the
     * count byte.
     */
    public void loadGrades(ProtocolMessage msg) {
        List grades = Grade.all;
        grades.clear();
        byte count = msg.readByte();
        for (int i = 0; i < count; i++) {
            byte gradeId = msg.readByte();
            String name = msg.readString();
            int levelReq = msg.readInt();
            int cost = msg.readInt();
            byte rarity = msg.readByte();
            byte type = msg.readByte();
            int hp = msg.readInt();
            short attack = msg.readShort();
            short defense = msg.readShort();
            short magic = msg.readShort();
            short resist = msg.readShort();
            short luck = msg.readShort();
            short charm = msg.readShort();
            byte category = msg.readByte();
            Grade grade = new Grade(gradeId, name, levelReq, cost, rarity, type, hp, attack, defense, magic, resist, luck, charm, category);
            grades.add(grade);
        }
        Collections.sort(grades);
    }
}
