/*
 * Draws one score line of the ranking tab bar: a rank label, the player name, and a right-aligned
 * score followed by a unit label, over an optional highlight image. When rankType is 7, a press on
 * the name area forwards recordId and playerName to the relation screen's addFriend.
 */
package com.game.rank;

import com.a.net.GameController;
import com.app.boss.DebugLog;
import com.a.ui.LabelButton;
import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.RichText;
import com.cyvolia.util.collect.MathUtils;

class ScoreRow extends LabelButton {
    int rank;
    String playerName;
    int score;
    long recordId;
    byte rankType;
    boolean highlighted; // 背景图
    RichText[] slots = new RichText[3];
    final RankTabBar owner;

    public ScoreRow(RankTabBar nd) {
        owner = nd;
        setImageIds(-1, 3617);
        // The row height is read from image 2590, and the loaded sprite is dereferenced directly.
        setSize(600, ResourceStore.loadSlot(2590).getSourceHeight());
        DebugLog.log("排行榜（军团排行与个人排行）初始化", rankType);
    }

    @Override
    public void drawSelf(Graphics g, int x, int y, int clip) {
        super.drawSelf(g, x, y, clip);
        if (highlighted) {
            ResourceStore.loadSlot(2590).drawAligned(g, x, y, 0); // 背景图
        }
        g.setDrawColor(Colors.WHITE);
        // Rank 0 draws a fixed text in place of NO.n.
        if (rank == 0) {
            g.drawText("最高纪录", x + 50, y + 10, 0);
        } else {
            g.drawText("NO." + Integer.toString(rank), x + 50, y + 10, 0);
        }
        g.drawText(playerName, x + 240, y + 10, 0);
        g.setDrawColor(65280);
		// The score is placed so its right edge meets x + 480, where the unit text starts; for
		// example, a number 30 px wide starts at x + 450.
		g.drawText(Integer.toString(score), x + 480 - TextMetrics.getDefault().measureString(Integer.toString(score)), y + 10, 0);
        g.setDrawColor(Colors.WHITE);
        g.drawText("分", x + 480, y + 10, 0);
    }

    @Override
    public boolean dispatchEvent(TouchEvent ev) {
        if (super.dispatchEvent(ev)) {
            // 点击名字区域
            if (this.rankType == 7
                    && MathUtils.inRect((int) ev.getX(), (int) ev.getY(), this.x + 170, this.y, TextMetrics.getDefault().measureString(this.playerName) + 150, this.height)) {
                GameController.relationScreen.playerMenu.addFriend(this.recordId, this.playerName);
            }
            return true;
        } else {
            return false;
        }
    }

}
