/*
 * Drives a timed reward dialog from server messages: onRewardInfo and onClaimResult read the
 * reward, lay out its text through setRewardText and start claimCountdown, whose end activates the
 * guide badge in onFinished. claim sends the request only after that countdown ends; before that
 * it may show a throttled hint toast. setShown(true) opens a MessageBox in place of this panel,
 * and any answer there calls claim.
 */
package com.game.gift;

import com.a.quiz.BaseDialog;
import com.a.game.Actor;
import com.a.game.Countdown;
import com.a.game.CountdownListener;
import com.a.l.systemevent.GuideManager;
import com.a.net.handler.PacketHandler;
import com.a.ui.AnimMath;
import com.a.ui.LabelButton;
import com.app.FloatingToast;
import com.game.session.DialogCallback;
import com.game.session.MessageBox;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.RichText;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceManager;

public class GiftDialog extends BaseDialog implements DialogCallback, CountdownListener {
    private String rewardName;
    private String rewardText;
    private boolean available;
    /**
     * Fetched, and its guide task shown, the first time onFinished, onRewardInfo or onClaimResult
     * needs it; later calls only toggle it active or inactive.
     */
    private com.app.ui.widget.Widget badgeWidget;
    private final SpriteWidget claimButton = new SpriteWidget();
    private final LabelButton titleLabel = new LabelButton();
    private final TextPart tipText = new TextPart();
    private final RichText richText = new RichText();
    private boolean firstShow = true;
    private Countdown claimCountdown = new Countdown(false, true);
    /**
     * Throttles the hint toast in claim: while it runs, early claim calls do nothing.
     */
    private Countdown retryCountdown = new Countdown();
    private StringBuilder textBuilder = new StringBuilder();
    private MessageBox messageBox = new MessageBox();

    /**
     * Calls onShow first so the children exist and the width is 400 on first use. The text wraps
     * at width minus 50 and is centered at y 40, so text 300 wide lands at x 50. The claim label
     * goes 10 px below the text, and each call adds 15 to the height, which also re-centers the
     * children through the setSize override.
     */
    private void setRewardText(String text) {
        this.onShow();
        this.richText.addTextWidth(text, this.width - 50);
        this.richText.setPosition((this.width - this.richText.getWidth()) / 2, 40);
        this.titleLabel.setPosition(this.titleLabel.getX(), this.richText.getY() + this.richText.getContentHeight() + 10);
        AnimMath.openPanel(this);
        this.setSize(this.width, this.height + 15);
    }

    /**
     * Before the countdown ends the hint is the countdown text and reward name inside fixed words.
     * After it ends the hint is the reward name alone, or a fixed message when no reward is
     * available.
     */
    private String buildHint() {
        String hint;
        if(!this.claimCountdown.isFinished()) {
            this.textBuilder.setLength(0);
            this.textBuilder.append("还差");
            this.textBuilder.append(this.claimCountdown.getText());
            this.textBuilder.append("可领取");
            this.textBuilder.append(this.rewardName);
            hint = this.textBuilder.toString();
        } else {
            this.textBuilder.setLength(0);
            hint = this.available?this.textBuilder.append(this.rewardName).toString():"没有礼包可以领取！";
        }

        return hint;
    }

    /**
     * Called back by claimCountdown when it ends; activates the badge, fetching it first if
     * needed.
     */
    @Override
    public void onFinished(Countdown countdown) {
        if(this.badgeWidget == null) {
            this.badgeWidget = GuideManager.instance.getTaskUi((short)102);
            GuideManager.instance.showTask(GuideManager.instance.getNode((short)102));
        }

        this.badgeWidget.setActive(true);
    }

    /**
     * Read order is fixed: a boolean, then, only when true, the reward name, a long handed to the
     * countdown, and the reward text. When false the guide task is hidden and the countdown is
     * left as it was.
     */
    public void onRewardInfo(ProtocolMessage msg) {
        if(this.badgeWidget == null) {
            this.badgeWidget = GuideManager.instance.getTaskUi((short)102);
            GuideManager.instance.showTask(GuideManager.instance.getNode((short)102));
        }

        this.available = msg.readBoolean();
        if(this.available) {
            this.rewardName = msg.readString();
            long claimTimestamp = msg.readLong();
            this.rewardText = msg.readString();
            this.setRewardText(this.rewardText);
            this.claimCountdown.startMillisWithCallback(claimTimestamp, this);
        } else {
            GuideManager.instance.hideTask(GuideManager.instance.getNode((short)102));
        }

    }

    @Override
    public void onPress(Widget presser, TouchEvent event) {
        if(this.claimButton == presser) {
            this.setShown(false);
        }

        if(this.titleLabel == presser) {
            this.claim();
            this.setShown(false);
        }

    }

    @Override
    protected void drawSelf(Graphics g, int x, int y, int tick) {
        Sprite bg = ResourceManager.getInstance().getSlot(2888);
        if(bg != null) {
            bg.drawFrameAt(g, x, y, this.width, this.height);
        }

    }

    /**
     * Does not call the parent. true opens the MessageBox titled with the reward name, showing the
     * reward text, with this as its callback; false has no effect here.
     */
    @Override
    public void setShown(boolean b) {
        if(b) {
            this.messageBox.setTitle(this.rewardName);
            this.messageBox.showWithCallback(this.rewardText, "领取", this);
        }

    }

    @Override
    public boolean onResult(MessageBox dialog, int selection) {
        this.claim();
        return true;
    }

    /**
     * Builds and adds the children only on the first call, then sets the size to 400x130. The
     * setSize override then re-centers tipText, so its earlier position only matters until that
     * call. Every call re-centers the dialog.
     */
    @Override
    public void onShow() {
        if(this.firstShow) {
            this.claimButton.setSprite(3467, SpriteWidget.STATE_NORMAL);
            this.addChild(this.claimButton);
            this.titleLabel.setText("领取");
            this.titleLabel.setImageIds(2593, 3268);
            this.titleLabel.setSize(100, this.titleLabel.getHeight());
            this.addChild(this.titleLabel);
            this.tipText.setText("在线礼包");
            this.tipText.setPosition(this.width - this.tipText.getWidth() >> 1, 10);
            this.addChild(this.tipText);
            this.addChild(this.richText);
            this.setSize(400, 130);
            this.firstShow = false;
        }

        this.center();
    }

    public void onDismiss() {
    }

    @Override
    protected void onStateChange(int tick) {
    }

    /**
     * Read order: a success flag, and on failure only an error string. On success comes a message,
     * where empty means claimed: the badge is deactivated, the next reward is read as in
     * onRewardInfo, and the rest of the message goes to PacketHandler. A non-empty message is
     * shown as a toast and the following long restarts the countdown.
     */
    public void onClaimResult(ProtocolMessage msg) {
        boolean result = msg.readBoolean();
        if(result) {
            String message = msg.readString();
            if(message.length() == 0) {
                FloatingToast.show("成功领取" + this.rewardName);
                if(this.badgeWidget == null) {
                    this.badgeWidget = GuideManager.instance.getTaskUi((short)102);
                    GuideManager.instance.showTask(GuideManager.instance.getNode((short)102));
                }

                this.badgeWidget.setActive(false);
                this.available = msg.readBoolean();
                if(this.available) {
                    this.rewardName = msg.readString();
                    long timestamp = msg.readLong();
                    this.rewardText = msg.readString();
                    this.setRewardText(this.rewardText);
                    this.claimCountdown.startMillisWithCallback(timestamp, this);
                } else {
                    GuideManager.instance.hideTask(GuideManager.instance.getNode((short)102));
                }

                PacketHandler.INSTANCE.onResponse8051(msg);
            } else {
                FloatingToast.show(message);
                long remaining = msg.readLong();
                this.claimCountdown.startMillisWithCallback(remaining, this);
            }
        } else {
            FloatingToast.show(msg.readString());
        }

    }

    /**
     * Re-centers tipText and titleLabel horizontally and pins claimButton 8 px from the right
     * edge. With width 400, the 100 wide titleLabel lands at x 150.
     */
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        this.tipText.setPosition((this.width - this.tipText.getWidth()) / 2, 10);
        this.claimButton.setPosition(this.width - this.claimButton.getWidth() - 8, 6);
        this.titleLabel.setPosition((this.width - this.titleLabel.getWidth()) / 2, this.titleLabel.getY());
    }

    /**
     * Returns the countdown text while it runs. Afterwards it returns the claim label when a
     * reward is available, else an empty string.
     */
    public String getButtonText() {
        return this.claimCountdown.isFinished()?(this.available?"领取":""):this.claimCountdown.getText();
    }

    /**
     * Sends the request for the main player only after the countdown ends. Earlier calls start the
     * 5-unit retry countdown and show the hint. Calls made while both countdowns run, or with no
     * reward available, do nothing.
     */
    public void claim() {
        if(this.available && (this.claimCountdown.isFinished() || this.retryCountdown.isFinished())) {
            if(this.claimCountdown.isFinished()) {
                PacketHandler.INSTANCE.sendLongRequest8852(Actor.getMainPlayer().id);
            } else {
                this.retryCountdown.start(5);
                FloatingToast.show(this.buildHint());
            }
        }

    }
}
