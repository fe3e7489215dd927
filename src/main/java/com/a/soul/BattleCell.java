/*
 * A list row that shows an image frame on the left, with name, level and a power line laid out to
 * its right, and a highlight sprite around the whole cell while selected7 is set. The constructor
 * places every label relative to the frame's width and the name label's bounds, so the frame image
 * is set before labelY is computed. EffectView builds these rows and sets or clears selected7 from
 * its pointer callbacks. drawSelf paints the rounded text panel first and the highlight over it.
 */
package com.a.soul;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.TextPart;

class BattleCell extends ShellWidget {
    /**
     * The arguments are name, power, level and cellId; cellId is used both as the frame's image id
     * and as the value getCellId hands back.
     */
    public BattleCell(String name, int power, int level, int cellId) {
        this.selected7 = false;
        this.nameLabel = new RichText();
        this.powerLabel = new TextPart();
        this.levelLabel = new TextPart();
        this.frame = new ImageElement();
        this.cellId = cellId;
        this.frame.setImageId(cellId);
        this.frame.setPosition(5, 10);
        // labelY is an x offset: frame width plus 11, where the text panel starts. For an 80-wide
        // frame it is 91, and the name sits at x 99.
        this.labelY = this.frame.getWidth() + 6 + 5;
        this.nameLabel.addPlainText(name);
        this.nameLabel.setPosition(this.labelY + 8, 15);
        this.levelLabel.setText("Lv" + level);
        this.levelLabel.textColor = 16774656;
        // The level text sits 8 px past the name's right edge on the same row, so it depends on
        // the name's width after addPlainText.
        this.levelLabel.setPosition(this.nameLabel.getX() + this.nameLabel.getWidth() + 8, this.nameLabel.getY());
        this.powerLabel.setText("\u6218\u529b\uff1a" + power);
        this.powerLabel.textColor = -16738048;
        // The power line goes 6 px below the name, sharing its x.
        this.powerLabel.setPosition(this.nameLabel.getX(), this.nameLabel.getY() + this.nameLabel.getHeight() + 6);
        this.addChild(this.frame);
        this.addChild(this.nameLabel);
        this.addChild(this.levelLabel);
        this.addChild(this.powerLabel);
        // Width is fixed at 232 and height follows the frame image.
        this.setSize(232, this.frame.getHeight());
    }

    @Override
    public void drawSelf(Graphics g, int x, int y, int anchor) {
        g.setDrawColor(4075299);
        // The panel spans from labelY to the right edge, starting 13 px down and 7 px shorter than
        // the cell.
        g.fillRoundRect(this.labelY + x, y + 13, this.width - this.labelY, this.height - 7, 7, 7);
        if (this.selected7) {
            Sprite highlight;
            // If the highlight sprite is not loaded yet, nothing is drawn for the selection on
            // this frame.
            if ((highlight = ResourceStore.loadSlot(3617)) != null) {
                highlight.drawFrameAt(g, x, y + 2, this.width + 7, this.height + 13);
            }
        }

    }

    public int getCellId() {
        return this.cellId;
    }

    private final RichText nameLabel;
    private final TextPart powerLabel;
    private TextPart levelLabel;
    private final ImageElement frame;
    private int cellId;
    private int labelY;
    boolean selected7 = false;
}
