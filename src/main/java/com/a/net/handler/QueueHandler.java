/*
 * Requests tip texts for trade items with packet 8002 and caches the replies, so that repeat
 * requests are answered locally. On a cache miss, submitFull queues one or two TradeRecord
 * placeholders and one paired flag, then sends the request. onPairedList, reached from dispatch,
 * polls both queues in the same order and files each filled record under its timestamp or its
 * count. Replies must therefore arrive in request order, one for each 8002 sent. The other ids
 * forward their bodies to tradePanel or show a failure text.
 */
package com.a.net.handler;

import com.app.TipWindow;
import com.app.FloatingToast;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.game.Actor;
import com.a.trade.ItemGrid;
import com.a.trade.RankRecord;
import com.a.trade.TradeRecord;
import com.cyvolia.util.collect.IntHashMap;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class QueueHandler {
    public static final QueueHandler instance = new QueueHandler();

    /**
     * Tips for unselected requests, keyed by count; only the single-list branch of onPairedList
     * fills it.
     */
    private final IntHashMap<TradeRecord> keyedQueue =
        new IntHashMap<TradeRecord>();
    /**
     * Tips keyed by timestamp. It holds selected entries and both entries of a paired reply;
     * removeById and clearAll take them out.
     */
    private final HashMap<Long, TradeRecord> itemsById =
        new HashMap<Long, TradeRecord>();
    /**
     * Placeholders waiting for a reply, oldest first: one for each request, or two when the
     * request is paired.
     */
    private final LinkedList<TradeRecord> pendingQueue =
        new LinkedList<TradeRecord>();
    /**
     * One flag for each 8002 sent, so that a failed reply knows whether to discard one placeholder
     * or two.
     */
    private final LinkedList<Boolean> pendingPaired =
        new LinkedList<Boolean>();

    private QueueHandler() {
    }

    private void onEnterFailed(ProtocolMessage msg) {
        // The body starts with a success flag, and the text follows only when that flag is false;
        // 8004 uses the same layout.
        if (!msg.readBoolean()) {
            FloatingToast.show(msg.readString());
        }
    }

    private void onAddItem(ProtocolMessage msg) {
        GameController.tradePanel.readAdded(msg);
    }

    private void onRemoveItem(ProtocolMessage msg) {
        GameController.tradePanel.readRemoved(msg);
    }

    private void onSyncItems(ProtocolMessage msg) {
        GameController.tradePanel.readSync(msg);
    }

    private void onExitFailed(ProtocolMessage msg) {
        if (!msg.readBoolean()) {
            FloatingToast.show(msg.readString());
        }
    }

    private void onModifyItem(ProtocolMessage msg) {
        GameController.tradePanel.readModified(msg);
    }

    private void onPairedList(ProtocolMessage msg) {
        if (msg.readBoolean()) {
            // The head flag is polled to keep step with the requests. On success, though, the
            // message's own second flag decides how many placeholders are taken.
            pendingPaired.poll();
            int count = msg.readByte();
            ArrayList<String> tips = new ArrayList<String>(count);
            for (int i = 0; i < count; i++) {
                tips.add(msg.readString());
            }
            if (msg.readBoolean()) {
                count = msg.readByte();
                ArrayList<String> pairedTips =
                    new ArrayList<String>(count);
                for (int i = 0; i < count; i++) {
                    pairedTips.add(msg.readString());
                }
                // Replies come back in the order the requests were queued
                TradeRecord entry = pendingQueue.poll();
                // The first placeholder gets the first list and the second gets the paired list.
                // Both are cached by timestamp, even if they are unselected.
                if (entry != null) {
                    entry.tips = tips;
                    itemsById.put(entry.timestamp, entry);
                }
                entry = pendingQueue.poll();
                if (entry != null) {
                    entry.tips = pairedTips;
                    itemsById.put(entry.timestamp, entry);
                }
                // The argument order matches the cache-hit path in submitFull: the second-queued
                // entry's tips come first, then the first entry's tips.
                ItemGrid.tradeWindow.showPairedTips(pairedTips, tips);
            } else {
                TradeRecord entry = pendingQueue.poll();
                if (entry != null) {
                    entry.tips = tips;
                    if (entry.selected) {
                        itemsById.put(entry.timestamp, entry);
                    } else {
                        // Unselected entries are cached under their count, which is the key
                        // submitFull checks in keyedQueue.
                        keyedQueue.put(entry.count, entry);
                    }
                }
                ItemGrid.tradeDialog.showTips(tips);
            }
        } else {
            // On failure, one placeholder is dropped, or two if the request was paired, so the
            // next reply still lines up with its own request.
            Boolean wasPaired = pendingPaired.poll();
            pendingQueue.poll();
            if (Boolean.TRUE.equals(wasPaired)) {
                pendingQueue.poll();
            }
            FloatingToast.show(msg.readString());
        }
    }

    public void requestAll() {
        com.a.net.handler.PacketHandler.sendRequest(PacketHandler.newPacket(8048));
    }

    public void requestCancel(long timestamp) {
        ReplyMessage reply = PacketHandler.newPacket(8034);
        reply.writeLong(timestamp);
        com.a.net.handler.PacketHandler.sendRequest(reply);
    }

    public void requestUpdate(long timestamp, int count) {
        ReplyMessage reply = PacketHandler.newPacket(8049);
        reply.writeLong(timestamp);
        reply.writeInt(count);
        com.a.net.handler.PacketHandler.sendRequest(reply);
    }

    public void submit(long itemId, boolean selected, int count,
            long timestamp) {
        submitFull(itemId, selected, count, timestamp, false, 0L);
    }

    /** Queues the entry that onPairedList fills from the reply, in the order of the requests. */
    private void queueEntry(long itemId, boolean selected, int count, long timestamp) {
        TradeRecord entry = new TradeRecord();
        entry.itemId = itemId;
        entry.selected = selected;
        entry.count = count;
        entry.timestamp = timestamp;
        pendingQueue.offer(entry);
    }

    public void submitFull(long itemId, boolean selected, int count,
            long timestamp, boolean paired, long pairedTimestamp) {
        // A selected request whose count is neither 10001 nor 10006 switches to keyed mode when
        // the bag item at timestamp has nonzero power. Example: with count 3 and power 7, the
        // request becomes unselected with count 7 and is looked up in keyedQueue under 7.
        if (selected
            && count != 10001
            && count != 10006) {
            RankRecord record = Actor.getMainPlayer().bag.getItem(timestamp);
            if (record != null && record.power != 0) {
                selected = false;
                count = record.power;
            }
        }
        ReplyMessage reply;
        TradeRecord entry;
        // Cached tips are shown directly; otherwise the request is queued and sent
        if (selected) {
            entry = itemsById.get(timestamp);
            // A paired lookup hits only when both timestamps are cached. Otherwise two
            // placeholders are queued in the order timestamp, then pairedTimestamp, which is the
            // order onPairedList polls them.
            if (paired) {
                TradeRecord pairedEntry =
                    itemsById.get(pairedTimestamp);
                if (entry != null && pairedEntry != null) {
                    ItemGrid.tradeWindow.showPairedTips(pairedEntry.tips,
                        entry.tips);
                    return;
                } else {
                    queueEntry(itemId, selected, count, timestamp);
                    queueEntry(itemId, selected, count, pairedTimestamp);
                }
            } else {
                if (entry != null) {
                    ItemGrid.tradeDialog.showTips(entry.tips);
                    return;
                }
                queueEntry(itemId, selected, count, timestamp);
            }
        } else {
            // If the request is also paired, a selected placeholder for pairedTimestamp is queued
            // as well. A cached count still answers with the single list alone.
            entry = keyedQueue.get(count);
            if (entry != null) {
                ItemGrid.tradeDialog.showTips(entry.tips);
                return;
            }
            queueEntry(itemId, selected, count, timestamp);
            if (paired) {
                queueEntry(itemId, true, count, pairedTimestamp);
            }
        }
        // Only the send path queues the flag, so a cache hit leaves both queues unchanged. Body:
        // long itemId, boolean selected, int count, long timestamp if selected, boolean paired,
        // long pairedTimestamp if paired.
        pendingPaired.offer(paired);
        reply = PacketHandler.newPacket(8002);
        reply.writeLong(itemId);
        reply.writeBoolean(selected);
        if (selected) {
            reply.writeInt(count);
            reply.writeLong(timestamp);
        } else {
            reply.writeInt(count);
        }
        reply.writeBoolean(paired);
        if (paired) {
            reply.writeLong(pairedTimestamp);
        }
        ServerConnection.instance.sendGamePacket(reply);
        TipWindow.enableLayer();
    }

    /**
     * Every handled id except 8001 calls dismissAll before its handler; unlisted ids return false.
     */
    public boolean dispatch(ProtocolMessage msg) {
        boolean a = true;
        switch (msg.getId()) {
        case 8001:
            onModifyItem(msg);
            break;

        case 8002:
            TipWindow.dismissAll();
            onPairedList(msg);
            break;

        case 8004:
            TipWindow.dismissAll();
            onExitFailed(msg);
            break;

        case 8033:
            TipWindow.dismissAll();
            onRemoveItem(msg);
            break;

        case 8034:
            TipWindow.dismissAll();
            onSyncItems(msg);
            break;

        case 8048:
            TipWindow.dismissAll();
            onAddItem(msg);
            break;

        case 8049:
            TipWindow.dismissAll();
            onEnterFailed(msg);
            break;

        default:
            a = false;
        }
        return a;
    }

    public void clearAll() {
        // Only the timestamp cache is emptied; keyedQueue and the pending queues keep their
        // contents.
        itemsById.clear();
    }

    public void removeById(long timestamp) {
        // Once a timestamp is dropped, the next submit for it goes to the server again.
        itemsById.remove(Long.valueOf(timestamp));
    }

    public void requestDelete(long timestamp, int count) {
        // Sent through ServerConnection directly and without enableLayer, unlike requestCancel and
        // requestUpdate, which use sendRequest.
        ReplyMessage reply = PacketHandler.newPacket(8001);
        reply.writeLong(timestamp);
        reply.writeInt(count);
        ServerConnection.instance.sendGamePacket(reply);
    }
}
