/*
 * Shows a scrollable column of member entries with a dismiss button and a recruit button, plus a
 * side indicator strip. The constructor lays out the fixed children once. showMembers rebuilds the
 * entries from a SoulData list, toggles the buttons and sets the hasMembers flag, which drawSelf
 * reads to decide whether to paint an extra sprite. onStateChange steps the animation of frameIcon
 * each time that icon's current animation finishes.
 */
package com.a.soul;

import com.a.ui.ImageStack;
import com.a.ui.LabelButton;
import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.AnimatedWidget;
import com.cyvolia.part.ChoiceListener;
import com.cyvolia.part.DirectionalScrollPanel;
import com.cyvolia.part.FadingElement;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.ui.cache.ResourceStore;

import java.util.List;

class PartyPanel extends ShellWidget {

    LabelButton dismissButton = null;
    LabelButton recruitButton = null;
    ImageStack memberList = null;
    /**
     * Set by showMembers and read by drawSelf; it is false after an empty list and true after a
     * non-empty one.
     */
    boolean hasMembers = false;
    DirectionalScrollPanel memberScroll = null;
    RichText emptyHint = new RichText();
    AnimatedWidget frameIcon = null;
    RichText infoLabel = null;
    GridScrollPanel footerBar = null;
    final SoulPanel owner;
    private final ChoiceListener selectListener = new LieutenantSelectListener(this);
    /**
     * Counts finished animation cycles of frameIcon for onStateChange, and goes back to 0 after
     * reaching 7.
     */
    int frameCounter = 0;

    public PartyPanel(SoulPanel owner) {
        this.owner = owner;
        setSize(548, 350);
        setPosition(225, 106);

        memberList = new ImageStack();
        memberList.setOrientation((byte) 2);

        memberScroll = new DirectionalScrollPanel((byte) 2);
        memberScroll.setSize(255, 260);
        memberScroll.setPosition(5, 13);
        // Entry selection in the scroll panel goes to a LieutenantSelectListener built with this
        // panel.
        memberScroll.addListener(selectListener);
        this.addChild(memberScroll);

        footerBar = new GridScrollPanel();
        footerBar.setPosition(279, 96);
        footerBar.setLayoutMode(1);
        footerBar.layoutWithoutSpacing(1, 1);
        footerBar.setSize(174, 120);
        this.addChild(footerBar);

        footerBar.addChild(emptyHint);
        infoLabel = new RichText();
        this.addChild(infoLabel);


        dismissButton = new LabelButton();
        dismissButton.setFont(18);
        dismissButton.setTextBounds("解雇", 0, Colors.WHITE, 0);
        dismissButton.setImageIds(5406, 2461);
        dismissButton.setPosition(94, 273);
        this.addChild(dismissButton);
        // Both button listeners are built with this panel and the owning SoulPanel.
        dismissButton.addInputListener(new DismissClickListener(this, owner));


        recruitButton = new LabelButton();
        recruitButton.setFont(18);
        recruitButton.setTextBounds("招入队伍", 0, Colors.WHITE, 0);
        recruitButton.setImageIds(5406, 2461);
        recruitButton.setPosition(292, 273);
        this.addChild(recruitButton);
        recruitButton.addInputListener(new RecruitClickListener(this, owner));


    }

    @Override
    protected void drawSelf(Graphics graphics, int dx, int dy, int alpha) {
        Sprite sprite;
        sprite = ResourceStore.loadSlot(3775);
        // Centres the sprite horizontally, then shifts it 115 to the left; with width 548 and a
        // 300-wide sprite, x is (548 - 300) / 2 - 115 = 9 past dx.
        sprite.drawAligned(graphics, (width - sprite.getSourceWidth()) / 2 + dx - 115, dy, alpha);
        sprite = ResourceStore.loadSlot(2621);
        sprite.drawAligned(graphics, (width - sprite.getSourceWidth()) / 2 + dx - 115, dy + 240, alpha);

        sprite = ResourceStore.loadSlot(4252);
        sprite.drawAligned(graphics, dx + 69, dy + 35, alpha);

        if (hasMembers) {
            sprite = ResourceStore.loadSlot(2118);
            sprite.drawAligned(graphics, dx + 265, dy + 64, alpha);
        }
    }

    public void showMembers(List<SoulData> members) {
        // Old entries are dropped first, so repeated calls replace the list rather than append to
        // it.
        memberScroll.removeAllChildren();

        // Buttons are made visible on every call and are hidden again only for an empty list.
        dismissButton.setVisible(true);
        recruitButton.setVisible(true);

        // memberList is detached here and re-attached only in the non-empty branch, so an empty
        // list leaves it off the panel.
        removeChild(memberList);
        if (members.isEmpty()) {
            hasMembers = false;
            emptyHint.addTextWidth("", 150);
            footerBar.layoutWithoutSpacing(1, 1);
            footerBar.setSize(174, 120);
            infoLabel.setMarkupText("");

            dismissButton.setVisible(false);
            recruitButton.setVisible(false);

        } else {
            for (int i = 0; i < members.size(); i++) {

                ShellWidget element = new FadingElement();
                element.setSize(255, 225);
                hasMembers = true;


                SoulData data = members.get(i);


                AnimatedWidget icon = new AnimatedWidget();
                icon.setPosition(154, 214);
                icon.setFrameIndexSized(data.quality);

                element.addChild(icon);
                memberScroll.addChild(element);
            }

            System.out.println("page " + memberScroll.getChildCount2());
            // Selection is applied only when at least one entry was added.
            if (memberScroll.getChildCount2() > 0) {
                memberScroll.setSelected(1);
            }
            memberScroll.setPaged(true);

            memberList.bindWithMax(memberScroll, 10);
            // Centres the strip vertically: with height 350, a 30-high memberList and 3 members, y
            // = (350 - 90) / 2 = 130.
            memberList.setPosition(509, (height - memberList.getHeight() * members.size()) / 2);
            addChild(memberList);
        }
    }

    @Override
    protected void onStateChange(int millisec) {

        if (frameIcon != null && frameIcon.getAnimation().finished) {
            frameCounter++;
            // With the counter starting at 0, finishes 1-2 and 4-6 set step 0, finish 3 sets step
            // 3, and finish 7 sets step 4 and restarts the cycle.
            if (frameCounter == 3) {
                frameIcon.setAnimStep(3);
            } else if (frameCounter == 7) {
                frameIcon.setAnimStep(4);
                frameCounter = 0;
            } else {
                frameIcon.setAnimStep(0);
            }


        }
    }

}
