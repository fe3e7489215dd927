/*
 * A 450x300 reward dialog with a title, a scrolling reward list, a markup content line and a close
 * button. Its children are built and added on the first onShow only, and every later show just
 * recenters it. The close button hides it through setShown(false).
 */
package com.a.legion;

import com.a.quiz.BaseDialog;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.RichText;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

class RewardDialog extends BaseDialog {
    private boolean built;
    private TextPart titleLabel = new TextPart("获奖列表");
    GridScrollPanel rewardList = new GridScrollPanel();
    private RichText contentLabel = new RichText();
    private SpriteWidget closeButton = new SpriteWidget();

    @Override
    public void onPress(Widget widget, TouchEvent event) {
        // Only the close button reacts here; presses on any other child are ignored.
        if(this.closeButton == widget) {
            this.setShown(false);
        }

    }

    void setContent(String msg) {
        this.contentLabel.setMarkupText(msg);
        // The label width is read after the new markup is set, and this.width is the 450 that
        // onShow assigns.
        this.contentLabel.setPosition((this.width - this.contentLabel.getWidth()) / 2, 40);
    }

    @Override
    public void onShow() {
        // The built flag keeps the same children from being added again on later shows.
        if(!this.built) {
            this.setSize(450, 300);
            this.closeButton.setSprite(3467, SpriteWidget.STATE_NORMAL);
            this.closeButton.setPosition(this.width - this.closeButton.getWidth() - 5, 5);
            this.addChild(this.closeButton);
            this.titleLabel.setPosition((this.width - this.titleLabel.getWidth()) / 2, 10);
            this.addChild(this.titleLabel);
            this.rewardList.setSize(this.width - 50, this.height - 90);
            this.rewardList.setPosition((this.width - this.rewardList.getWidth()) / 2, 75);
            this.rewardList.setLayoutMode(1);
            this.rewardList.layoutItems(2147483647, 1, 0, 10);
            this.addChild(this.rewardList);
            this.contentLabel.setPosition(45, 40);
            this.addChild(this.contentLabel);
            this.built = true;
        }

        this.center();
    }

    /**
     * This method has an empty body, so hide() does nothing for this dialog; closing goes through
     * setShown(false) in onPress.
     */
    @Override
    public void hide() {
    }
}
