/*
 * Represents one tab of BattleRankPanel: it owns the parsed StageRow list and a RequestThrottle
 * holding the version last received. refreshEntries shows cached rows at once and, when the
 * throttle allows, asks the server for tab tabIndex. The reply arrives in addChildListener, which
 * replaces the rows, stores the new version and the owner's footer texts, and hides the TipWindow
 * layer.
 */
package com.game.rank;

import com.app.TipWindow;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.timing.RequestThrottle;
import com.a.ui.LabelButton;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;

import java.util.ArrayList;

class RankTab extends LabelButton {
    final BattleRankPanel owner;
    RequestThrottle rankData;
    ArrayList<StageRow> entries;
    private byte tabIndex;

    RankTab(BattleRankPanel panel, final String title, final byte index) {
        super(title);
        this.owner = panel;
        this.rankData = new RequestThrottle();
        this.entries = new ArrayList<StageRow>();
        this.tabIndex = index;
    }

    void addChildListener(final ProtocolMessage msg) {
        int rowIndex = 0;
        // Rows are rebuilt from scratch on each reply. Reads run until a stage id of -1, and rows
        // 0, 2, 4 are highlighted.
        this.entries.clear();
        while (true) {
            final long stageId = msg.readLong();
            if (stageId == -1L) {
                break;
            }
            final StageRow row = new StageRow(this.owner);
            row.highlighted = (rowIndex++ % 2 == 0);
            row.stageId = stageId;
            row.levelIcon = msg.readInt();
            row.levelName = msg.readString();
            row.progressText = msg.readString();
            row.stageNumber = msg.readInt();
            row.starCount = msg.readInt();
            this.entries.add(row);
        }
        // The fields after the terminator must be read in this order: version, then the left
        // footer text, then the right footer text.
        this.rankData.setVersion(msg.readInt());
        this.owner.leftText = msg.readString();
        this.owner.rightText = msg.readString();
        this.owner.listBox.removeAllChildren();
        for (int i = 0; i < this.entries.size(); ++i) {
            this.owner.listBox.addChild(this.entries.get(i));
        }
        this.layoutEntries();
        TipWindow.disableLayer();
    }

    final void refreshEntries() {
        this.owner.listBox.removeAllChildren();
        // Cached rows are shown before any request goes out, so an old list stays visible until
        // the reply replaces it.
        if (!this.entries.isEmpty()) {
            for (int i = 0; i < this.entries.size(); ++i) {
                this.owner.listBox.addChild(this.entries.get(i));
            }
            this.layoutEntries();
        }
        if (this.rankData.isDue()) {
            final ReplyMessage request = PacketHandler.newPacket(8306);
            request.writeByte(this.tabIndex);
            // The version is cast to int for the request; the reply's int version is stored back
            // through setVersion.
            request.writeInt((int) this.rankData.getVersion());
            ServerConnection.instance.sendGamePacket(request);
            TipWindow.enableLayer();
        }
    }

    private void layoutEntries() {
        this.owner.listBox.setLayoutMode(1);
        this.owner.listBox.layoutWithoutSpacing(Integer.MAX_VALUE, 1);
    }
}
