package com.galvilin.reward;

import com.a.game.Actor;
import com.a.net.ServerConnection;
import com.a.ui.LabelButton;
import com.app.GameMain;
import com.account.dispatch.PacketUtil;
import com.cyvolia.color.Colors;
import com.game.session.Game;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.io.DataReader;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;

/** Dialog that shows chest items one after another and lets the player open them. */
public class ChestDialog extends SceneView {
    /** Opens the current item. */
    private LabelButton openButton = null;
    /** Moves on to the next item or closes the dialog. */
    private LabelButton closeButton = null;
    /** Index of the item shown. */
    private int index2 = 0;
    /** Item icon ids. */
    private int[] itemIds = null;
    /** Item names, sent back when an item is opened. */
    private String[] itemNames = null;
    /** Item descriptions drawn under the icon. */
    private String[] itemDescs = null;
    /** Whether there are items to show. */
    private boolean hasItems = false;

    /** Notified when the dialog closes after the last item. */
    BattleResultPanel listener = null;

    public ChestDialog(BattleResultPanel listener) {
        setIndex(1);
        setSize(254, 364);
        openButton = new LabelButton("打开");
        addChild(openButton);
        closeButton = new LabelButton("关闭");
        addChild(closeButton);
        center();
        this.listener = listener;

        openButton.setPosition(30, height - 60);
        closeButton.setPosition(width - 120, height - 60);
    }

    /**
     * Layout: a byte count, then for each item an int icon id, a name and a description. A count
     * of zero or less clears ids and names but leaves itemDescs and index2 unchanged.
     */
    void addChildListener(DataReader packet) {
        byte itemCount = packet.readByte();
        if (itemCount > 0) {
            hasItems = true;
            index2 = 0;
            itemIds = new int[itemCount];
            itemNames = new String[itemCount];
            itemDescs = new String[itemCount];
            for (int i = 0; i < itemCount; i++) {
                itemIds[i] = packet.readInt();
                itemNames[i] = packet.readString();
                itemDescs[i] = packet.readString();
            }
        } else {
            hasItems = false;
            itemIds = null;
            itemNames = null;
        }
    }

    @Override
    public void onPress(Widget widget, TouchEvent evt) {
        if (widget == openButton) {
            ReplyMessage pkt = PacketUtil.createPacket(1928);
            // The server is told which item by its name. The loading screen stays up until the
            // reply reaches removeChildListener.
            pkt.writeString(itemNames[index2]);
            ServerConnection.instance.sendGamePacket(pkt);
            Game.loadingScreen.showCentered();
        } else if (widget == closeButton) {
            // Close steps to the next item. The dialog hides and notifies the listener only after
            // the last item.
            if (!nextItem()) {
                setShown(false);
                listener.onEscape();
            }
        }
    }

    @Override
    protected void drawSelf(Graphics g, int offsetX, int offsetY, int anchor) {
        ResourceStore.loadSlot(4654).drawAligned(g, offsetX, offsetY, anchor);
        {
            // Missing icons are skipped. A loaded icon is centred horizontally in the 254-wide
            // dialog.
            Sprite icon = ResourceStore.loadSlot(itemIds[index2]);
            if (icon != null) {
                icon.drawAligned(g, offsetX + (width - icon.getSourceWidth()) / 2, offsetY + 120, 0);
            }
        }
        GameMain.drawOutlinedText(
                g, itemDescs[index2], offsetX + width / 2, offsetY + 235, 1, 0, Colors.WHITE);
    }

    @Override
    public void onShow() {
        ResourceStore.loadSlot(4654);
        // itemIds must be set before the dialog is shown. tryOpen shows it only while hasItems is
        // true.
        for (int i = 0; i < itemIds.length; i++) {
            ResourceStore.loadSlot(itemIds[i]);
        }
    }

    @Override
    public void hide() {
    }

    /**
     * Reply to an open request. The dialog hides only when the server reports no more items and
     * there is no next item locally.
     */
    public void removeChildListener(DataReader packet) {
        Game.loadingScreen.setShown(false);
        boolean noMore = packet.readBoolean();
        boolean opened = nextItem();
        if (noMore && !opened) {
            hasItems = false;
            setShown(false);
        }
    }

    /** Moves to the next item; returns false when there is none. */
    boolean nextItem() {
        boolean result;
        // Keeps index2 at or below the last index.
        if (index2 + 1 >= itemIds.length) {
            result = false;
        } else {
            index2 = index2 + 1;
            result = true;
        }
        return result;
    }

    /** Shows the dialog when there are items and the player is at least level 26. */
    boolean tryOpen() {
        boolean result;
        // The dialog opens only for players at level 26 or above.
        if (hasItems && Actor.getMainPlayer().level >= 26) {
            showCentered();
            result = true;
        } else {
            result = false;
        }
        return result;
    }
}
