/*
 * Abstract base for scene actors that are animated sprites and also act as their own touch-group
 * listeners. Subclasses report motion through isMoving. drawNameplate stacks items upward from the
 * top of the sprite's animation bounds: a name and level line, then an icon or a grade title, then
 * an optional badge. Each item moves the cursor higher, so later items sit above earlier ones.
 */
package com.app.actor;

import com.app.GameMain;
import com.a.game.Grade;
import static com.a.net.handler.PacketHandler.integerValues;
import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.input.touch.AnimatedSprite;
import com.cyvolia.input.touch.TouchGroupListener;

public abstract class ActorBase extends AnimatedSprite implements
        TouchGroupListener {
    public ActorBase(byte type, long id) {
        super(type, id);
    }

    protected void drawNameplate(Graphics g, int xPos, int yPos, String title,
            int level, int iconSprite, int titleSprite, int badge) {
        g.setFont(TextMetrics.getDefault());
        // Vertical step between stacked text lines: the font height less 3 pixels.
        int n3 = g.getFont().getHeight() - 3;
        yPos -= this.animation.getOuterBounds().bottom;
        yPos -= 5;
        String s1 = " Lv" + level;

        // Half widths of the title and the level text. The title is drawn left of xPos by half the
        // level width, and the level is drawn half the title width after that. For an 80-pixel
        // title and a 40-pixel level, n4 is 40 and n5 is 20, so the title goes at xPos-20 and the
        // level at xPos+20.
        int n4 = g.getFont().measureString(title) >> 1;
        int n5 = g.getFont().measureString(s1) >> 1;

        GameMain.drawOutlinedText(g, title, xPos - n5, yPos, 33, 0, Colors.WHITE);
        GameMain.drawOutlinedText(g, s1, xPos - n5 + n4, yPos, 36, 0, 16774656);

        yPos -= n3;
        if (iconSprite > 0) {
            Sprite sprite = ResourceStore.loadSlot(iconSprite);
            if (sprite != null) {
                yPos -= sprite.getSourceHeight();
                sprite.drawAligned(g, xPos - (sprite.getSourceWidth() / 2), yPos, 0);
            }
        } else {
            // With no icon, titleSprite is looked up as a grade index; a missing grade or an empty
            // title draws nothing and leaves the cursor where it is.
            Grade stateType = Grade.findByIndex(titleSprite);
            if (stateType != null && stateType.title.length() > 0) {
                // The grade's flags must have an entry in integerValues.
                int color = integerValues.get(stateType.flags).intValue();
                GameMain.drawOutlinedText(g, stateType.title, xPos, yPos, 33, 0, color);
                yPos -= n3;
            }
        }
        // The badge is the last item and yPos is not moved after it, so it caps the stack.
        if (badge > 0) {
            Sprite sprite = ResourceStore.loadSlot(3420);
            n4 = sprite.getSourceWidth() / 2;
            n5 = yPos - sprite.getSourceHeight();
            sprite.drawAligned(g, xPos - n4, n5, 0);
            ResourceStore.loadSlot(4627).drawNumberAligned(g, xPos + 16, n5 + 7, badge, 1, 1, 0);
        }
    }

    public abstract boolean isMoving();

    public int getLabelHeight() {
        return this.animation.getSubIndex();
    }
}
