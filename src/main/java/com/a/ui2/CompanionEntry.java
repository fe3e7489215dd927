/*
 * Builds one companion row for a TeamPanel: an icon on the left, with a name label and a power
 * label ("战力：", meaning power, then the number) stacked to its right, over a rounded backdrop
 * painted by drawSelf.
 */
package com.a.ui2;

import com.cyvolia.host.Graphics;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.TextPart;

class CompanionEntry extends ShellWidget {
    private final TextPart powerLabel;
    private final ImageElement icon;
    final TextPart nameLabel;
    final TeamPanel owner;
    private int labelX;

    public CompanionEntry(TeamPanel owner, String name, int color, int power, int iconId) {
        super();
        this.nameLabel = new TextPart();
        this.powerLabel = new TextPart();
        this.icon = new ImageElement();
        this.owner = owner;
        this.icon.setImageId(iconId);
        // Labels start 6 px past the icon; with a 40 px icon, labelX is 46 and the name sits at x
        // 54, y 10.
        this.labelX = this.icon.getWidth() + 6;
        this.nameLabel.setText(name);
        this.nameLabel.textColor = color;
        this.nameLabel.setPosition(this.labelX + 8, 10);
        this.powerLabel.setText("战力：" + power);
        this.powerLabel.textColor = -16738048;
        this.powerLabel.setPosition(this.nameLabel.getX(), this.nameLabel.getY() + this.nameLabel.getHeight() + 2);
        this.addChild(this.icon);
        this.addChild(this.nameLabel);
        this.addChild(this.powerLabel);
        // Width follows the owner, so the owner must be sized first: TeamPanel's 270 gives a 245
        // px row as tall as the icon.
        this.setSize(owner.getWidth() - 25, this.icon.getHeight());
    }

    @Override
    public void drawSelf(Graphics g, int x, int y, int anchor) {
        g.setDrawColor(4075299);
        g.fillRoundRect(this.labelX + x, y + 7, this.width - this.labelX, this.height - 10, 7, 7);
    }
}
