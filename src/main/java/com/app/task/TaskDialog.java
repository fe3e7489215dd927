/*
 * Scene view for a daily task. Server replies are parsed by readMapUpdate, readMapInfo and
 * readMapReset into a finish count, fee, description, progress and status. buildUi rebuilds the
 * whole child tree from those fields on show, and on updates while the view is enabled. Status
 * picks the controls: values 0 to 2 show a labelled action button beside a return button, while 3
 * shows only return and redirects showing to the task screen. Accepting raises the tip layer,
 * which readMapUpdate lowers when the reply arrives.
 */
package com.app.task;

import com.app.TipWindow;
import com.app.fairy.FairyDialog;
import com.a.net.GameController;
import com.a.net.ServerConnection;
import com.account.dispatch.PacketUtil;
import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;
import com.a.ui.ItemFactory;
import com.a.ui.LabelButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Logger;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.RichText;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.cyvolia.io.DataReader;
import com.cyvolia.common.HtmlBuilder;

public class TaskDialog extends SceneView {
    /**
     * Cost of accepting the task. Above zero, the accept path asks for confirmation first.
     */
    private long fee;
    private String description = "";
    private String progress = "";
    int textX, textY;
    String infoText;
    /**
     * Indexed by status 0 to 2. buildUi takes the return-only branch for status 3, so that value
     * never indexes this array.
     */
    private String buttonLabels[] = {
        "马上去做", "接受任务", "提交"
    };
    private byte status;
    private LabelButton returnButton = new LabelButton("返回");
    private LabelButton actionButton = new LabelButton();
    private GridScrollPanel contentPanel;
    private short finishCount;
    private boolean active = true;
    /**
     * The shared listener's confirm action calls acceptTask, so the fee warning leads to the same
     * request as a direct accept.
     */
    ConfirmDialog dialogManager = new ConfirmDialog();
    private ConfirmListener listener = new TaskDialogListener(this);

    private void showWarning(String text) {
        dialogManager.showConfirm("温馨提示", text, listener);
    }

    /**
     * Removes every child and re-adds them all, reusing contentPanel by clearing it instead of
     * allocating a new one. When description is empty, the text falls back to
     * FairyDialog.targetText; if both are empty, the text block stays blank.
     */
    private void buildUi() {
        removeAllChildren();
        TextPart title = new TextPart();
        title.setText("永恒幻境");
        title.setPosition((width - title.getWidth()) / 2, 10);
        addChild(title);
        ImageElement topDivider = new ImageElement();
        topDivider.setImageId(2443);
        topDivider.setPosition(getWidth() / 2 - topDivider.getWidth() / 2, title.getHeight() + 20);
        addChild(topDivider);
        if (contentPanel == null) {
            contentPanel = new GridScrollPanel();
        } else {
            contentPanel.removeAllChildren();
        }
        // The panel is 150 narrower and 230 shorter than the dialog, leaving room for the title,
        // info block and buttons.
        contentPanel.setSize(width - 150, height - 230);
        RichText textBlock = new RichText();
        if (description == null || description.length() < 1) {
            if (FairyDialog.targetText != null && FairyDialog.targetText.length() > 0) {
                textBlock.addTextWidth(FairyDialog.targetText, contentPanel.getWidth() - 10);
            }
        } else {
            textBlock.addTextWidth(description, contentPanel.getWidth() - 10);
        }
        contentPanel.addChild(textBlock);
        contentPanel.setLayoutMode(1);
        contentPanel.layoutItems(1, 1, 1, 10);
        textX = getWidth() / 2 - contentPanel.getWidth() / 2;
        contentPanel.setPosition(textX, title.getHeight() + 30);
        addChild(contentPanel);
        ImageElement bottomDivider = new ImageElement();
        bottomDivider.setImageId(2443);
        // Vertical positions derive from the title and panel heights. Example: title height 20 and
        // panel height 300 place this divider at 360 and, below, the info label at 40 + 35 + 300 =
        // 375.
        bottomDivider.setPosition(getWidth() / 2 - bottomDivider.getWidth() / 2, title.getHeight() + 40 + contentPanel.getHeight());
        addChild(bottomDivider);
        RichText infoLabel = new ItemFactory();
        // Today's finish count and fee, a fixed daily-fee note, then progress, with the numbers
        // and progress in red.
        infoText = HtmlBuilder.namedColorFont("今日完成次数：", "efd672") + HtmlBuilder.namedColorFont(finishCount + "", "f40f0f") + HtmlBuilder.namedColorFont("                 接受任务消耗银币：", "efd672") + HtmlBuilder.namedColorFont(fee + "", "f40f0f") + HtmlBuilder.lineBreak() + HtmlBuilder.namedColorFont("永恒幻境任务每日免费接受1次，第二次开始需收取银币。", "efd672") + HtmlBuilder.lineBreak() + HtmlBuilder.namedColorFont(progress, "f40f0f");
        textY = title.getHeight() * 2 + 35 + contentPanel.getHeight();
        infoLabel.setMarkupText(infoText);
        infoLabel.setPosition(textX, textY);
        addChild(infoLabel);
        // Status 3 shows only the return button, centred at the bottom.
        if (status == 3) {
            returnButton.setImageIds(2593, 3268);
            returnButton.setSize(returnButton.getWidth() + 20, returnButton.getHeight());
            returnButton.setPosition(getWidth() / 2 - returnButton.getWidth() / 2, getHeight() - returnButton.getHeight() - 20);
            addChild(returnButton);
        } else {
            actionButton.setText(buttonLabels[status]);
            actionButton.setImageIds(2593, 3268);
            actionButton.setSize(actionButton.getWidth() + 20, actionButton.getHeight());
            actionButton.setPosition(80, getHeight() - actionButton.getHeight() - 20);
            addChild(actionButton);
            returnButton.setText("返回");
            returnButton.setImageIds(2593, 3268);
            // The return button copies the action button's width so both match; each sits 80 from
            // its side edge.
            returnButton.setSize(actionButton.getWidth(), returnButton.getHeight());
            returnButton.setPosition(getWidth() - 80 - returnButton.getWidth(), getHeight() - returnButton.getHeight() - 20);
            addChild(returnButton);
        }
    }

    /**
     * Field order is short count, long fee, description string, progress string, then status byte.
     * The UI is rebuilt only while enabled, but the tip layer is lowered in every case, ending the
     * wait begun by acceptTask.
     */
    public void readMapUpdate(DataReader reader) {
        finishCount = reader.readShort();
        fee = reader.readLong();
        description = reader.readString();
        progress = reader.readString();
        status = reader.readByte();
        Logger.log("任务描述:" + description);
        Logger.log("任务进度:" + progress);
        Logger.log("任务状态:" + status);
        Logger.log("扣费:" + fee);
        if (isEnabled()) {
            buildUi();
        }
        TipWindow.disableLayer();
    }

    /**
     * The tip layer stays up until the reply reaches readMapUpdate.
     */
    public void acceptTask() {
        TipWindow.enableLayer();
        // Packet 6020 is sent with no fields written to it.
        ReplyMessage packet = PacketUtil.createPacket(6020);
        ServerConnection.instance.sendGamePacket(packet);
    }

    @Override
    public void onPress(Widget widget, TouchEvent event) {
        if (widget == returnButton) {
            setShown(false);
        } else if (widget == actionButton) {
            if (status == 0) {
                ReplyMessage packet = PacketUtil.createPacket(1868);
                ServerConnection.instance.sendGamePacket(packet);
                setShown(false);
            } else if (status == 1) {
                if (fee > 0) {
                    showWarning("接任务需扣" + fee + "银币，是否继续？");
                } else {
                    acceptTask();
                }
            } else if (status == 2) {
                acceptTask();
            }
        }
    }

    @Override
    protected void drawSelf(Graphics g, int x, int y, int anchor) {
        // Sprite slot 2888 is drawn as a frame stretched to the dialog's size, and is skipped
        // while not loaded.
        Sprite sprite = ResourceManager.getInstance().getSlot(2888);
        if (sprite != null) {
            sprite.drawFrameAt(g, x, y, getWidth(), getHeight());
        }
    }

    @Override
    public void setShown(boolean shown) {
        if (shown == false) {
            super.setShown(shown);
        } else {
            if (status != 3) {
                super.setShown(shown);
            } else {
                progress = "";
                GameController.taskScreen.setShown(true);
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        setSize(GameEngine.getScreenWidth() - 200, GameEngine.getScreenHeight() - 50);
        setPosition(GameEngine.getViewportX() - getWidth() / 2, GameEngine.getViewportY() - getHeight() / 2);
        buildUi();
    }

    /**
     * Parses the same layout as readMapUpdate.
     */
    public void readMapInfo(DataReader reader) {
        readMapUpdate(reader);
        if (isEnabled()) {
            buildUi();
        }
    }

    /**
     * Updates only progress and status; there is no rebuild and no tip-layer change, so the result
     * appears at the next buildUi.
     */
    public void readMapReset(DataReader reader) {
        progress = reader.readString();
        status = reader.readByte();
        Logger.log("任务进度:" + progress);
        Logger.log("任务状态:" + status);
    }

    @Override
    public void hide() {
        super.hide();
        removeAllChildren();
    }
}
