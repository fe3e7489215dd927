/*
 * Floating list of battle companions (出战队友) that follows the owning GeneralPanel's refreshButton.
 * addMember appends CompanionEntry rows and grows the panel, and reset returns it to 270 by 110
 * with no rows. drawSelf paints the rows itself instead of adding them as children. Pressing
 * membersPanel closes the dialog, and presses elsewhere are hit-tested against the rows and only
 * logged.
 */
package com.a.ui2;

import com.a.quiz.BaseDialog;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Logger;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.util.collect.MathUtils;

import java.util.ArrayList;
import java.util.List;

class TeamPanel extends BaseDialog {
    boolean visible;
    private List<CompanionEntry> members;
    private TextPart titleLabel;
    private SpriteWidget membersPanel;
    private ImageElement emptyView;
    private final int panelWidth;
    private final int panelHeight;
    final GeneralPanel owner;

    public TeamPanel(GeneralPanel owner) {
        super();
        this.members = new ArrayList<CompanionEntry>();
        this.titleLabel = new TextPart();
        this.membersPanel = new SpriteWidget();
        this.emptyView = new ImageElement();
        this.owner = owner;
        this.panelWidth = 270;
        this.panelHeight = 110;
        this.titleLabel.setTextWithFont("出战队友", 18);
        this.setSize(this.panelWidth, this.panelHeight);
        this.titleLabel.setPosition(this.getWidth() / 2 - this.titleLabel.getWidth() / 2, 6);
        this.membersPanel.addChild(this.emptyView);
        this.addChild(this.titleLabel);
        this.addChild(this.membersPanel);
    }

    @Override
    public void onPress(Widget source, TouchEvent event) {
        if (this.membersPanel.equals(source)) {
            this.setShown(false);
        } else {
            int touchX = (int)event.getX();
            int touchY = (int)event.getY();

            // Hit-tests the touch against each row's own x, y and size, logging the name of every
            // row that contains it.
            for(int index = 0; index < this.members.size(); ++index) {
                CompanionEntry member = this.members.get(index);
                if (MathUtils.inRect(touchX, touchY, member.getX(), member.getY(), member.getWidth(), member.getHeight())) {
                    Logger.log("battleCompanion=" + member.nameLabel.getText());
                }
            }
        }

    }

    @Override
    public void drawSelf(Graphics g, int x, int y, int anchor) {
        // The target is chosen so that target plus membersPanel's offset equals the owner's
        // position plus refreshButton's offset.
        int targetX = this.owner.getX() + this.owner.refreshButton.getX() - this.membersPanel.getX();
        int targetY = this.owner.getY() + this.owner.refreshButton.getY() - this.membersPanel.getY();
        // Content draws only once the dialog already sits at the target; on a frame where it had
        // to move it draws nothing and only repositions, so it appears on the next frame.
        if (this.getX() == targetX && this.getY() == targetY) {
            Sprite background = ResourceStore.loadSlot(2888);
            if (background != null) {
                // The background stops short of the bottom by refreshButton's height plus 10 px.
                background.drawFrameAt(g, x, y, this.getWidth(), this.getHeight() - this.owner.refreshButton.getHeight() - 10);
            }

            for(int index = 0; index < this.members.size(); ++index) {
                CompanionEntry member = this.members.get(index);
                // Rows stack under the title at x + 10; with 50 px rows and a title ending at 24,
                // row 2 starts at y + 124.
                member.render(g, x + 10, y + this.titleLabel.getY() + this.titleLabel.getHeight() + member.getHeight() * index, anchor);
            }
        }

        // Shift binds after subtraction, so this centres horizontally: (270 - 100) >> 1 is 85. The
        // panel's y is the height minus refreshButton's height.
        this.membersPanel.setPosition(this.getWidth() - this.membersPanel.getWidth() >> 1, this.getHeight() - this.owner.refreshButton.getHeight());
        this.setPosition(targetX, targetY);
    }

    public void addMember(String name, int color, int power, int iconId) {
        CompanionEntry member = new CompanionEntry(this, name, color, power, iconId);
        this.members.add(member);
        int width = this.getWidth();
        int count = this.members.size();
        // Height is the row count times the row height plus 110; three 50 px rows give 260.
        this.setSize(width, member.getHeight() * count + 110);
        this.membersPanel.setPosition(this.getWidth() - this.membersPanel.getWidth() >> 1, this.getHeight() - this.owner.refreshButton.getHeight());
    }

    @Override
    public void onShow() {
        this.membersPanel.setSprite(5104, SpriteWidget.STATE_NORMAL);
        this.emptyView.setImageId(4667);
        this.emptyView.setFrame(0);
        this.emptyView.setVisible(false);
        // Centres the hidden empty view inside membersPanel using the same (a - b) >> 1 rule.
        this.emptyView.setPosition(this.membersPanel.getWidth() - this.emptyView.getWidth() >> 1, this.membersPanel.getHeight() - this.emptyView.getHeight() >> 1);
        this.setTouchBlocking(true);
    }

    @Override
    public void hide() {
    }

    public void reset() {
        this.setSize(this.panelWidth, this.panelHeight);
        this.membersPanel.setPosition(this.getWidth() - this.membersPanel.getWidth() >> 1, this.getHeight() - this.owner.refreshButton.getHeight());
        this.members.clear();
        this.visible = false;
    }
}
