/*
 * A 753-wide ranking row owned by a BattleRankPanel, as tall as sprite 2590. It draws levelIcon as
 * a number, levelName, progressText, and stageNumber and starCount in labelled text, each with an
 * icon. A tap on the drawn name passes stageId and levelName to the relation screen's player menu.
 */
package com.game.rank;

import com.a.net.GameController;
import com.app.GameMain;
import com.a.ui.LabelButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.util.collect.MathUtils;

class StageRow extends LabelButton {
    StageRow(BattleRankPanel q) {
        super();
        this.owner = q;
        setImageIds(-1, 3617);
        setSize(753, ResourceStore.loadSlot(2590).getSourceHeight());
    }

    @Override
    public void drawSelf(Graphics graphics, int x2, int y2, int alpha) {
        super.drawSelf(graphics, x2, y2, alpha);
        if (highlighted) {
            ResourceStore.loadSlot(2590).drawAligned(graphics, x2, y2, 0);
        }
        // levelIcon is drawn as digits with sprite 2121, 10 below the row's top.
        ResourceStore.loadSlot(2121).drawNumber(graphics, x2, y2 + 10, levelIcon, 0, false);
        GameMain.drawOutlinedText(graphics, levelName, x2 + 80, y2 + (height - graphics.getFont().getHeight()) / 2, 0, 0, -1);
        GameMain.drawOutlinedText(graphics, progressText, x2 + 230, y2 + (height - graphics.getFont().getHeight()) / 2, 0, 0, -1);
        Sprite scrollIcon = ResourceStore.loadSlot(4157);
        scrollIcon.drawAligned(graphics, x2 + 460, (height - scrollIcon.getSourceHeight()) / 2 + y2, 0);
        GameMain.drawOutlinedText(graphics, "闯关(" + stageNumber + ")", x2 + 460 + scrollIcon.getSourceWidth(), y2 + (height - graphics.getFont().getHeight()) / 2, 0, 0, -1);
        Sprite starIcon = ResourceStore.loadSlot(3667);
        // The clip limits sprite 3667 to the leftmost third of its width; restoreClip ends it
        // before the star text is drawn.
        graphics.clipRect(x2 + 600, y2, starIcon.getSourceWidth() / 3, starIcon.getSourceHeight());
        starIcon.drawFrame(graphics, x2 + 600, y2 + 13, 0, 0);
        graphics.restoreClip();
        GameMain.drawOutlinedText(graphics, "得星(" + starCount + ")", x2 + 622, y2 + (height - graphics.getFont().getHeight()) / 2, 0, 0, -1);
    }

    /**
     * Returns the base class's result; only when that is true is the name hit box checked.
     */
    @Override
    public boolean dispatchEvent(TouchEvent touchEvent) {
        boolean flag = true;
        boolean flag2 = super.dispatchEvent(touchEvent);
        if (flag2) {
            int touchX = (int) touchEvent.getX();
            int touchY = (int) touchEvent.getY();
            TextMetrics metrics = TextMetrics.getDefault();
            // Only a tap on the name opens the player menu. The hit box starts 80 past the row's
            // left edge, as in drawSelf, and is as wide as the measured name and as tall as the
            // row.
            if (MathUtils.inRect(touchX, touchY, x + 80, y, metrics.measureString(levelName), height)) {
                GameController.relationScreen.playerMenu.addFriend(stageId, levelName);
            }
        } else {
            flag = false;
        }
        return flag;
    }

    int levelIcon;
    String levelName;
    String progressText;
    int starCount;
    int stageNumber;
    long stageId;
    final BattleRankPanel owner;
    /**
     * Nothing in this class sets this; when true, sprite 2590 is drawn at the row's origin after
     * the base drawing.
     */
    boolean highlighted;
}
