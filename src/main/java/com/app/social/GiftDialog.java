/*
 * Shows a two-player panel with a countdown header, built once on first use. applyReply reads a
 * server reply in a fixed order: visibility, a close flag and a guide flag. When the reply is not
 * a close, an open flag follows, and an open reply then carries a countdown value, two player
 * records and three strings. Whenever one of the two ids belongs to the main player, that record
 * goes on leftCard and the other player's on rightCard, so the gift and whisper buttons act on the
 * right card's player. drawSelf paints the background, an inner frame behind the info text, and
 * the countdown.
 */
package com.app.social;

import com.a.game.Actor;
import com.a.game.Countdown;
import com.a.net.GameController;
import com.a.l.systemevent.GuideManager;
import com.a.quiz.BaseDialog;
import com.a.quiz.ItemTradeManager;
import com.a.ui.LabelButton;
import com.app.GameMain;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.RichText;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;

public class GiftDialog extends BaseDialog {

    /**
     * Ensures children are added only once, even though both onShow and applyReply call
     * buildLayout.
     */
    private boolean built;
    private SpriteWidget closeButton = new SpriteWidget();

    private PlayerCard leftCard = new PlayerCard();
    private PlayerCard rightCard = new PlayerCard();

    private SpriteWidget titleLabel = new SpriteWidget();
    private LabelButton giftButton = new LabelButton("赠送鲜花");
    private LabelButton secondButton = new LabelButton("悄悄话");
    private TextPart hintLabel = new TextPart();
    private GridScrollPanel infoPanel = new GridScrollPanel();
    private RichText infoText = new RichText();
    public Countdown header = new Countdown(false, true);
    private FriendInfo rightEntry = new FriendInfo();
    private FriendInfo leftEntry = new FriendInfo();


    private void setInfoText(String info) {
        // Wraps to the info panel's width, which is 400 once buildLayout has set the dialog to
        // 480.
        infoText.addTextWidth(info, infoPanel.getWidth());
        infoPanel.setLayoutMode(1);
    }

    private void setHintText(String text) {
        hintLabel.setText(text);
        // Recenters on every call because the label's width follows its text. A y of 285 sits just
        // below the 130-high frame drawn from y 150, which ends at 280.
        hintLabel.setPosition((width - hintLabel.getWidth()) / 2, 285 + 0);
    }


    private void buildLayout() {
        if (!built) {
            // The size must come first, because the positions below are computed from width and
            // height.
            setSize(480, 380);
            this.closeButton.setSprite(3467, SpriteWidget.STATE_NORMAL);
            this.closeButton.setPosition(this.width - this.closeButton.getWidth() - 5, 8);
            this.addChild(this.closeButton);
            this.leftCard.setSize(50, 50);
            this.leftCard.setPosition(70, 40);
            this.addChild(this.leftCard);
            this.rightCard.setSize(50, 50);
            this.rightCard.setPosition(this.width - this.rightCard.getWidth() - 70, 40);
            this.addChild(this.rightCard);
            this.titleLabel.setSize(100, 40);
            this.titleLabel.setPosition((this.width - this.titleLabel.getWidth()) / 2, 60);
            TextPart title = new TextPart("前世情缘");
            title.textColor = 0xFFAA2F;
            title.lineColor = 0xFFAA2F;
            this.titleLabel.setLabel(title);
            this.addChild(this.titleLabel);
            this.giftButton.setFont(22);
            this.giftButton.setImageIds(5406, 2461);
            this.giftButton.setPosition(50, this.height - this.giftButton.getHeight() - 10);
            this.addChild(this.giftButton);
            this.secondButton.setFont(22);
            this.secondButton.setImageIds(5406, 2461);
            this.secondButton.setPosition(this.width - this.secondButton.getWidth() - 50, this.height - this.secondButton.getHeight() - 10);
            this.addChild(this.secondButton);
            this.hintLabel.textColor = 0xBE08;
            this.setHintText("送点鲜花给你的情人吧！");
            this.addChild(this.hintLabel);
            this.infoPanel.setPosition(40, 160);
            this.infoPanel.setSize(this.width - 80, 110);
            this.infoPanel.setLayoutMode(1);
            this.infoPanel.addChild(this.infoText);
            this.addChild(this.infoPanel);
            built = true;
        }
    }


    public void applyReply(ProtocolMessage msg) {
        this.buildLayout();
        // Values must be read in exactly this order, since each read consumes the next field. This
        // first boolean sets visibility even for a closing reply.
        setShown(msg.readBoolean());
        boolean close = msg.readBoolean();
        boolean guild = msg.readBoolean();
        if (!close) {
            boolean open = msg.readBoolean();
            if (open) {
                long countLong = msg.readLong();
                long user1 = msg.readLong();//用户1的id
                int score1 = msg.readInt();//用户1的图标
                String name1 = msg.readString();// 用户1的名字
                int level1 = msg.readInt();// 用户1的等级
                FriendInfo entry1;
                FriendInfo entry2;
                //判断左右对象
                boolean first = Actor.getMainPlayer().id == user1;
                if (!first) {
                    entry1 = leftEntry;
                    entry2 = rightEntry;
                }else{
                    entry1 = rightEntry;
                    entry2 = leftEntry;
                }
                entry1.userId = user1;
                entry1.score = score1;
                entry1.name = name1;
                entry1.level = level1;

                long user2 = msg.readLong();//用户2的id
                int score2 = msg.readInt();//用户2的图标
                String name2 = msg.readString();// 用户2的名字
                int level2 = msg.readInt();// 用户2的等级
                entry2.userId = user2;
                entry2.score = score2;
                entry2.name = name2;
                entry2.level = level2;

                leftCard.addChild(rightEntry);
                rightCard.addChild(leftEntry);

                String s1 = msg.readString();// 标题
                String s2 = msg.readString();// 第一部分
                String s3 = msg.readString();// 第二部分
                titleLabel.setText(s1);
                String info = HtmlBuilder.font(s2) +
                        HtmlBuilder.lineBreak() +
                        HtmlBuilder.font(s3);
                setInfoText(info);
                // Restarts the header countdown from the value read at the start of this branch.
                header.startMillis(countLong);
            } else {
                // An open flag of false only freezes the countdown, and the cards and text keep
                // their previous content.
                header.pause();
            }
            //显示指引
            GuideManager.instance.showTask(GuideManager.instance.getNode((short) 116));
        } else {
            // Closing clears the countdown and stops further invites from the romance screen. It
            // also hides guide node 116, which the other path shows.
            header.reset();
            GameController.romanceScreen.inviteAllowed = false;
            //移除指引
            GuideManager.instance.hideTask(GuideManager.instance.getNode((short) 116));
        }

        // The guide flag is read in both branches and opens page 411 whatever the close flag was.
        if (guild) {
            GameController.countdownView.openPage(411);
        }
    }

    /**
     * Left empty, so calling hide does nothing; the close button uses setShown(false) instead.
     */
    @Override
    public void hide() {

    }

    @Override
    public void onPress(Widget source, TouchEvent e) {
        if (this.closeButton.equals(source)) {
            setShown(false);
        } else if (this.leftCard == source) {
            GameController.playerActionDialog.show(this.leftCard.entry.userId, this.leftCard.entry.name);
        } else if (this.rightCard == source) {
            GameController.playerActionDialog.show(this.rightCard.entry.userId, this.rightCard.entry.name);
        } else if (this.giftButton == source && this.rightCard.entry != null) {
            ItemTradeManager.INSTANCE.requestTrade(this.rightCard.entry.userId, true);
        } else if (this.secondButton == source && this.rightCard.entry != null) {//跳转私聊界面
            GameController.messageHandler.whisperTo(this.rightCard.entry.userId, this.rightCard.entry.name);
        }
    }

    @Override
    protected void drawSelf(Graphics g, int originX, int originY, int anchor) {
        ResourceStore.loadSlot(1852).drawFrameAt(g, originX, originY, this.width, this.height);
        ResourceStore.loadSlot(4661).drawFrameAt(g, originX + 20, originY + 150, this.width - 40, 130);
        g.setFont(TextMetrics.getDefault());
        // Draws the countdown text centered on the dialog's top edge, 8 pixels down.
        GameMain.drawOutlinedText(g, header.toString(), originX + this.width / 2, originY + 8, 1, 0, -1);
    }


    @Override
    public void onShow() {
        buildLayout();
        center();
    }
}
