/*
 * Lists ranking groups as ItemDetail buttons and shows the entries of the selected group in a
 * scroll box. addChildListener creates or renames the group buttons and asks RankingScreen to lay
 * them out; the screen adds the buttons to itself, so they are not children of this panel.
 * removeChildListener fills the selected group's ItemData with received entries. showSelectedGroup
 * swaps those entries into the scroll box and asks for fresh data when needed. selectedGroup must
 * be set before either of these two runs.
 */
package com.game.rank;

import com.app.GameMain;
import com.app.TipWindow;
import com.a.net.GameController;
import com.a.net.handler.RankHandler;
import com.app.ui.item.ItemData;
import com.app.ui.item.ItemDetail;
import com.app.ui.item.ItemEntry;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.ShellWidget;

import java.util.ArrayList;

public class RankListPanel extends ShellWidget {
    public ItemDetail selectedGroup;
    ButtonGroup groups;
    boolean loaded;
    GridScrollPanel scrollBox;
    /**
     * One listener, shared by each group button this panel creates.
     */
    private final PointerAdapter clickListener;

    public RankListPanel() {
        this.groups = new ButtonGroup();
        this.selectedGroup = null;
        this.loaded = false;
        this.scrollBox = null;
        this.clickListener = new GroupClickListener(this);
        setSize(773, 375);
        setPosition(13, 80);
        this.scrollBox = new GridScrollPanel();

        addChild(this.scrollBox);
    }

    /**
     * Called after each rebuild so that added entries get laid out; it also resizes the box to
     * 763x336 at (5, 15).
     */
    private void layoutScroll() {
        this.scrollBox.setLayoutMode(1);
        this.scrollBox.layoutWithoutSpacing(100, 1);
        this.scrollBox.setSize(this.width - 10, 336);
        this.scrollBox.setPosition(5, 15);
    }

    public void addChildListener(ProtocolMessage msg) {
        byte count = msg.readByte();
        int index = 0;
        int added = 0;
        while (index < count) {
            ItemDetail detail;
            ItemData data;
            // Existing buttons are reused by position so their entry lists survive; only extra
            // records create a new button, a data object and a group membership.
            if (index < this.groups.getCount()) {
                detail = (ItemDetail) this.groups.getButton(index);
                data = detail.getItemData();
            } else {
                detail = new ItemDetail();
                detail.addInputListener(this.clickListener);
                data = new ItemData();

                detail.setData(data);
                detail.setGroup(this.groups);
            }
            data.name = msg.readString();
            data.type = msg.readByte();
            detail.setCaption(data.name);
            index++;
            added++;
        }

        GameController.rankingScreen.layoutPanels();
    }

    public void removeChildListener(ProtocolMessage msg) {
        // A false flag carries no entries and only hides the TipWindow layer.
        if (msg.readBoolean()) {
            int stripe = 0;
            int received = 0;
            // The byte index ends the loop after 128 entries if no -1 id comes first, because 127
            // + 1 wraps to -128.
            for (byte index = 0; index >= 0; index++) {
                long entryId = msg.readLong();
                if (entryId == -1) {
                    break;
                }
                received++;
                // stripe becomes 1 at index 0, 2, 4, so new entries at even positions get image
                // 2590.
                if (stripe == 0) {
                    stripe = 1;
                } else {
                    stripe = 0;
                }
                ItemEntry entry;
                // Reused entries keep their first background, and only new entries take the stripe
                // image. Entries past the incoming count are removed after the loop.
                if (index < this.selectedGroup.getItemData().entries.size()) {
                    entry = this.selectedGroup.getItemData().entries.get(index);
                } else {
                    entry = new ItemEntry();
                    this.selectedGroup.getItemData().entries.add(entry);
                    this.scrollBox.addChild(entry);
                    if (stripe != 0) {
                        entry.setImageIds(2590, 3617);
                    } else {
                        entry.setImageIds(-1, 3617);
                    }
                }
                entry.setSize(this.width - 20, 48);
                entry.setEntryId(entryId);
                String name = msg.readString();
                int firstValue = msg.readInt();
                int secondValue = msg.readInt();
                long thirdValue = msg.readLong();
                // The rank shown is the position plus one, so the first entry is rank 1.
                entry.setItem(index + 1, name, firstValue, secondValue, thirdValue);
            }
            // The scroll box holds the selected group's entries, so each one removed leaves it too.
            ArrayList<ItemEntry> entries = this.selectedGroup.getItemData().entries;
            while (entries.size() > received) {
                this.scrollBox.removeChild(entries.remove(entries.size() - 1));
            }
            // value and description follow the entry list. value is sent back in later requests by
            // showSelectedGroup, and RankingScreen draws description in state 210.
            this.selectedGroup.getItemData().value = msg.readLong();
            this.selectedGroup.getItemData().description = msg.readString();
            this.layoutScroll();
        } else {
            TipWindow.disableLayer();
        }
    }

    void showSelectedGroup() {
        // Entries of the previously shown group are detached first, so the box holds only this
        // group's entries.
        this.scrollBox.removeAllChildren();
        ItemData data = this.selectedGroup.getItemData();
        for (int i = 0; i < data.entries.size(); ++i) {
            ItemEntry entry = data.entries.get(i);
            this.scrollBox.addChild(entry);
        }

        this.layoutScroll();
        // The first showing always requests data with the flag true and marks the group enabled.
        // After that, a request goes out only when stats.isDue() allows it.
        if (!data.enabled) {
            RankHandler.getInstance().sendRankRequest(data.type, data.value, true);
            data.enabled = true;
        } else if (data.stats.isDue()) {
            RankHandler.getInstance().sendRankRequest(data.type, data.value, false);
        }
    }

    @Override
    public void drawSelf(Graphics g, int x, int y, int clip) {
        Sprite background = ResourceManager.getInstance().getSlot(2875);
        if (background != null) {
            background.drawAligned(g, x, y, 0);
        }

        // The no-data text is centred whenever the box has no children.
        if (this.scrollBox.getChildCount() < 1) {
            GameMain.drawOutlinedText(g, "暂无数据", x + this.width / 2, y + this.height / 2, 1, 0,
                    -1);
        }
    }

}
