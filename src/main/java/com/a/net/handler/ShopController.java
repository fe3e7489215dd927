/*
 * Routes a mixed set of message ids to the rank screen, the guide task manager, the quest activity
 * panel, the camp join dialog and the potential panel. It also builds the 7620–7625 requests,
 * whose replies come back through the same ids. The static initializer creates a single instance,
 * reached through getInstance, and dispatch keeps no state of its own. The 7620–7625 replies clear
 * open tips before the panel reads them, while the other ids are handed on untouched.
 */
package com.a.net.handler;

import com.app.TipWindow;
import com.a.net.GameController;
import com.account.dispatch.PacketUtil;
import com.a.l.systemevent.GuideManager;
import com.app.ui.widget.Widget;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;

public class ShopController
{
    /**
     * The static block at the end of the class assigns this, so it is non-null once the class has
     * been initialised.
     */
    private static ShopController instance;

    public static ShopController getInstance() {
        return ShopController.instance;
    }

    private ShopController() {
    }

    /**
     * Returns false and reads nothing for any id not listed.
     */
    public boolean dispatch(final ProtocolMessage packet) {
        switch (packet.getId()) {
            case 12500: {
                GameController.rankScreen.removeChildListener(packet);
                return true;
            }
            case 12501: {
                GameController.rankScreen.addChildListener(packet);
                return true;
            }
            case 7613: {
                GuideManager.instance.readTasks(packet);
                return true;
            }
            case 7614: {
                // Nothing is read from this message; it only activates the task UI that
                // GuideManager returns for 105, if there is one.
                final Widget widget = GuideManager.instance.getTaskUi((short) 105);
                if (widget != null) {
                    widget.setActive(true);
                }
                return true;
            }
            case 7819: {
                this.handleSlotUpdate(packet);
                return true;
            }
            case 7816: {
                this.handleStateSync(packet);
                return true;
            }
            case 7817: {
                this.handleRefreshList(packet);
                return true;
            }
            case 7823: {
                GameController.questScreen.detailPanel.activityPanel.addChildListener(packet);
                return true;
            }
            case 7824: {
                GameController.questScreen.detailPanel.activityPanel.activeCell.removeChildListener(packet);
                return true;
            }
            case 7818: {
                GameController.campJoinDialog.applyUpdate(packet);
                return true;
            }
            case 7620: {
                TipWindow.dismissAll();
                GameController.potentialPanel.applyShopInfo(packet);
                return true;
            }
            case 7621: {
                TipWindow.dismissAll();
                GameController.potentialPanel.applyBuyResult(packet);
                return true;
            }
            case 7623: {
                TipWindow.dismissAll();
                GameController.potentialPanel.applyCollectResult(packet);
                return true;
            }
            case 7622: {
                TipWindow.dismissAll();
                GameController.potentialPanel.applyTradeResult(packet);
                return true;
            }
            case 7624: {
                TipWindow.dismissAll();
                GameController.potentialPanel.applySelectResult(packet);
                return true;
            }
            case 7625: {
                TipWindow.dismissAll();
                GameController.potentialPanel.applySettleResult(packet);
                return true;
            }
            default: {
                return false;
            }
        }
    }

    void handleRefreshList(final ProtocolMessage msg) {
        GuideManager.instance.updateTask(msg);
    }

    void handleSlotUpdate(final ProtocolMessage msg) {
        GuideManager.instance.addTaskFromStream(msg);
    }

    void handleStateSync(final ProtocolMessage msg) {
        GuideManager.instance.readTaskStates(msg);
    }

    /**
     * 7624 carries a single int.
     */
    public void sendSelect(final int value) {
        final ReplyMessage newPacket = PacketUtil.createPacket(7624);
        newPacket.writeInt(value);
        PacketHandler.sendRequest(newPacket);
    }

    /**
     * When flag is true the index is left off and the packet holds the boolean alone; when false
     * the long follows. sendBuy, sendCollect and sendTrade follow the same rule.
     */
    public void sendClaim(final boolean flag, final long index) {
        final ReplyMessage newPacket = PacketUtil.createPacket(7620);
        newPacket.writeBoolean(flag);
        if (!flag) {
            newPacket.writeLong(index);
        }
        PacketHandler.sendRequest(newPacket);
    }

    /**
     * Example: sendBuy(true, 4, 99) sends true and 4 only, while sendBuy(false, 4, 99) also sends
     * 99 as a long.
     */
    public void sendBuy(final boolean flag, final int slot, final long value) {
        final ReplyMessage newPacket = PacketUtil.createPacket(7621);
        newPacket.writeBoolean(flag);
        newPacket.writeInt(slot);
        if (!flag) {
            newPacket.writeLong(value);
        }
        PacketHandler.sendRequest(newPacket);
    }

    public void sendCollect(final boolean flag, final long index) {
        final ReplyMessage newPacket = PacketUtil.createPacket(7623);
        newPacket.writeBoolean(flag);
        if (!flag) {
            newPacket.writeLong(index);
        }
        PacketHandler.sendRequest(newPacket);
    }

    /**
     * count and cost are written whatever the flag, after the optional index.
     */
    public void sendTrade(final boolean flag, final long index, final int count, final int cost) {
        final ReplyMessage newPacket = PacketUtil.createPacket(7622);
        newPacket.writeBoolean(flag);
        if (!flag) {
            newPacket.writeLong(index);
        }
        newPacket.writeInt(count);
        newPacket.writeInt(cost);
        PacketHandler.sendRequest(newPacket);
    }

    /**
     * Unlike the other senders, this one writes every field unconditionally, in argument order.
     */
    public void sendSettle(final boolean flag, final boolean flag2, final long index, final boolean flag3, final long index2) {
        final ReplyMessage newPacket = PacketUtil.createPacket(7625);
        newPacket.writeBoolean(flag);
        newPacket.writeBoolean(flag2);
        newPacket.writeLong(index);
        newPacket.writeBoolean(flag3);
        newPacket.writeLong(index2);
        PacketHandler.sendRequest(newPacket);
    }

    static {
        ShopController.instance = new ShopController();
    }
}
