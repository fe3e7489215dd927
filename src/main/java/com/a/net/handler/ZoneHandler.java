/*
 * Sends zone requests and routes replies in the 8401–8409 range, plus 8601 and 8651–8652, to
 * recharge, reward and payment views and to the main player's stats. Each request uses the same id
 * as a reply that dispatch routes back, and each of those replies calls dismissAll before its
 * handler. The handler builds two pointer listeners with itself as owner: one ignores presses and
 * the other dismisses the tip window.
 */
package com.a.net.handler;

import com.app.ChannelSdk;
import com.app.TipWindow;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.game.Actor;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;

public class ZoneHandler {
    public static final ZoneHandler instance = new ZoneHandler();
    boolean active = false;
    private final PointerAdapter quietListener = new EmptyListener(this);
    private final PointerAdapter refreshListener = new RefreshListener(this);

    /**
     * Static, like requestLeaveZone, so it can be called without the instance. The id is the only
     * payload.
     */
    public static void requestJoinZone(int id) {
        ReplyMessage reply = PacketHandler.newPacket(8409);
        reply.writeInt(id);
        com.a.net.handler.PacketHandler.sendRequest(reply);
    }

    private void onZoneRoomList(ProtocolMessage msg) {
        GameController.rechargePage.readZoneList(msg);
    }

    public static void requestLeaveZone() {
        com.a.net.handler.PacketHandler.sendRequest(PacketHandler.newPacket(8408));
    }

    private void onZoneRoomUpdate(ProtocolMessage msg) {
        GameController.rechargePage.readZoneUpdate(msg);
    }

    private void onAreaEnter(ProtocolMessage msg) {
        GameController.wineRewardPanel.onClaimPacket(msg);
    }

    private void onAreaLeave(ProtocolMessage msg) {
        GameController.wineRewardPanel.onStatePacket(msg);
    }

    private void onMapUpdate(ProtocolMessage msg) {
        GameController.rechargeDialog.readRanks(msg);
    }

    private void onRoomDetail(ProtocolMessage msg) {
        GameController.rechargePage.detail.readDetail(msg);
    }

    private void onSceneUpdate(ProtocolMessage msg) {
        ChannelSdk.INSTANCE.onPayRequest(msg);
    }

    public void requestEnterZone() {
        com.a.net.handler.PacketHandler.sendRequest(PacketHandler.newPacket(8401));
    }

    public void requestSelectZone(int id) {
        ReplyMessage reply = PacketHandler.newPacket(8402);
        reply.writeInt(id);
        com.a.net.handler.PacketHandler.sendRequest(reply);
    }

    public void onPlayerStats(ProtocolMessage msg) {
        // A false leading flag means nothing more is read. Otherwise a count byte comes first,
        // followed by pairs of a type byte and a long value.
        if (msg.readBoolean()) {
            Actor player = Actor.getMainPlayer();
            int count = msg.readByte();
            for (int i = 0; i < count; ++i) {
                int field_type = msg.readByte();
                long value = msg.readLong();
                // Types 1 to 3 are narrowed to int, which keeps the low 32 bits, so 4294967301L
                // becomes 5. Types 4 to 7 keep the full long. The value of any other type is still
                // read, so the pairs after it stay aligned.
                switch (field_type) {
                case 1: {
                    player.strength = (int)value;
                    break;
                }

                case 2: {
                    player.intellect = (int)value;
                    break;
                }

                case 3: {
                    player.spirit = (int)value;
                    break;
                }

                case 4: {
                    player.stamina = value;
                    break;
                }

                case 5: {
                    player.luck = value;
                    break;
                }

                case 6: {
                    player.fortune = value;
                    break;
                }

                case 7: {
                    player.charm = value;
                    // The mail view is refreshed only when arenaScene exists and is showing.
                    if (GameController.arenaScene == null || !GameController.arenaScene.isShowing()) break;
                    GameController.arenaScene.refreshView();
                }
                }
            }
        }
    }

    public void requestBattle() {
        com.a.net.handler.PacketHandler.sendRequest(PacketHandler.newPacket(8651));
    }

    /**
     * Ids 8701, 8702 and 8703 return true without reading the body; only unlisted ids return
     * false.
     */
    public boolean dispatch(ProtocolMessage msg) {
        boolean a = true;
        switch (msg.getId()) {
            case 8401: {
                TipWindow.dismissAll();
                this.onZoneRoomUpdate(msg);
                break;
            }

            case 8402: {
                TipWindow.dismissAll();
                this.onZoneRoomList(msg);
                break;
            }

            case 8406: {
                TipWindow.dismissAll();
                this.onMapUpdate(msg);
                break;
            }

            case 8408: {
                TipWindow.dismissAll();
                this.onRoomDetail(msg);
                break;
            }

            case 8409: {
                TipWindow.dismissAll();
                this.onSceneUpdate(msg);
                break;
            }

            case 8601: {
                this.onPlayerStats(msg);
                break;
            }

            case 8651: {
                TipWindow.dismissAll();
                this.onAreaEnter(msg);
                break;
            }

            case 8652: {
                this.onAreaLeave(msg);
                break;
            }

            case 8701:
            case 8702:
            case 8703: {
                break;
            }

            default: {
                a = false;
            }
        }
        return a;
    }

    public void requestExit() {
        com.a.net.handler.PacketHandler.sendRequest(PacketHandler.newPacket(8406));
    }
}
