/*
 * Shows a tabbed ranking page. The list of tabs comes from the server once, and the rows shown
 * belong to the selected RankTab. refreshTabs asks for the tab list on first use. addChildListener
 * builds one RankTab per received record, selects the first one and sets loaded, so later tab-list
 * messages are ignored. Row messages go through removeChildListener to the selected tab, which
 * fills listBox and the two footer strings that drawSelf paints. RankingScreen places titleLabel
 * on itself and routes presses on ruleButton and on tabs back to this panel.
 */
package com.game.rank;

import com.app.GameMain;
import com.app.TipWindow;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.ui.CaptionButton;
import com.app.ui.TextButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.ShellWidget;

public class BattleRankPanel extends ShellWidget {
    CaptionButton titleLabel;
    TextButton ruleButton;
    String leftText;
    String rightText;
    private String infoText;
    GridScrollPanel listBox;
    ButtonGroup tabButtons;
    boolean loaded;
    private RankTab selectedTab;

    public BattleRankPanel() {
        this.titleLabel = new CaptionButton("诸神之战");
        this.ruleButton = new TextButton("?排行说明");
        this.leftText = "";
        this.rightText = "";
        this.infoText = "";
        this.listBox = new GridScrollPanel();
        this.tabButtons = new ButtonGroup();
        this.loaded = false;
        this.setSize(773, 375);
        this.setPosition(13, 80);
        // Anchors the rule button to the bottom-right corner, 40 px from the right edge and 10 px
        // from the bottom, using the 773x375 size set just above.
        this.ruleButton.setPosition(this.width - this.ruleButton.getWidth() - 40, this.height - this.ruleButton.getHeight() - 10);
        this.addChild(this.ruleButton);
        // The list fills the panel below a 50 px header: 753x285 at (10, 50), leaving the bottom
        // 40 px for the footer texts and the rule button.
        this.listBox.setSize(this.width - 20, this.height - 90);
        this.listBox.setPosition(10, 50);
        this.addChild(this.listBox);
    }

    void selectTab(final RankTab tab) {
        // Only a change of tab does work; pressing the tab that is already selected neither
        // re-selects nor refreshes it.
        if (this.selectedTab != tab) {
            this.titleLabel.setSelected(true);
            (this.selectedTab = tab).setSelected(true);
            this.selectedTab.refreshEntries();
        }
    }

    public void addChildListener(final ProtocolMessage msg) {
        // The tab list is built once; a repeated message is ignored without being read.
        if (!this.loaded) {
            final byte count = msg.readByte();
            for (int i = 0; i < count; ++i) {
                final byte tabIndex = msg.readByte();
                final String title = msg.readString();
                final int version = msg.readInt();
                final RankTab tab = new RankTab(this, title, tabIndex);
                tab.rankData.setVersion(version);
                this.addChild(tab);
                tab.setGroup(this.tabButtons);
                // Tabs sit in one row: with tabs 80 px wide, tab 0 lands at x 120 and tab 1 at x
                // 300.
                tab.setPosition((100 + tab.getWidth()) * i + 120, 10);
            }
            this.infoText = msg.readString();
            if (this.tabButtons.getCount() > 0) {
                this.selectTab((RankTab) this.tabButtons.getButton(0));
            }
            this.loaded = true;
            TipWindow.disableLayer();
        }
    }

    public void removeChildListener(final ProtocolMessage msg) {
        // Requires a selected tab, which exists only after a tab list with at least one entry has
        // been read.
        this.selectedTab.addChildListener(msg);
    }

    @Override
    protected void drawSelf(final Graphics g, final int x, final int y, final int clip) {
        final Sprite slot = ResourceManager.getInstance().getSlot(2875);
        if (slot != null) {
            slot.drawAligned(g, x, y, 0);
        }
        // Footer strings sit one font height plus 5 px above the bottom edge. leftText is set by
        // RankTab messages; rightText is set by those messages or by readFooter.
        GameMain.drawOutlinedText(g, this.leftText, x + 15, y + this.height - 5 - g.getFont().getHeight(), 0, 0, -1);
        GameMain.drawOutlinedText(g, this.rightText, x + 240, y + this.height - 5 - g.getFont().getHeight(), 0, 0, -1);
        if (this.selectedTab != null) {
            if (this.selectedTab.entries.isEmpty()) {
                GameMain.drawOutlinedText(g, "暂无数据", x + this.width / 2, y + this.height / 2, 1, 0, -1);
            }
        }
    }

    void showRule() {
        TipWindow.show(this.ruleButton.getText(), this.infoText);
    }

    void refreshTabs() {
        this.titleLabel.setSelected(true);
        // Before the tab list has arrived, it is requested and the TipWindow layer is shown until
        // addChildListener disables it. After that, the selected tab refreshes itself.
        if (!this.loaded) {
            ServerConnection.instance.sendGamePacket(PacketHandler.newPacket(8305));
            TipWindow.enableLayer();
        } else if (this.selectedTab != null) {
            this.selectedTab.refreshEntries();
        }
    }

    public void readFooter(final ProtocolMessage msg) {
        this.rightText = msg.readString();
    }

}
