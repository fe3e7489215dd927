package com.game.activity;

import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.ui.AnimMath;
import com.a.ui.ItemFactory;
import com.app.GameMain;
import com.app.TipWindow;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;

/**
 * The activity screen, held in GameController.activitySystem. The HUD opens it with actions 100,
 * 203, 234 and 118. Each show asks for the list of the chosen activity group with 12006 (short id),
 * and reply 12006 fills it: a title, then a byte count of rows, each a name, a time and a text. The
 * activity reward list (RewardPanel, reply 1821) activates it with 100: it then shows that list.
 */
public class ActivitySystem extends SceneView {

    private boolean active;

    private short groupId = 100;

    private String title = "活动";

    private final SpriteWidget closeButton = new SpriteWidget();

    private final GridScrollPanel list = new GridScrollPanel();

    /** The list shown: this screen's own, or the reward list while active. */
    private GridScrollPanel page = list;

    public ActivitySystem() {
        setSize(800, 480);
        center();
        closeButton.setSize(80, 80);
        closeButton.setPosition(width - closeButton.getWidth(), 0);
        addChild(closeButton);
        list.setPosition(35, 80);
        list.setSize(width - 70, height - 110);
        addChild(list);
    }

    /** Action 100, 203 or 234: shows that activity group. */
    public void open(int id) {
        this.groupId = (short) id;
        setShown(true);
    }

    public boolean isActive() {
        return active;
    }

    /** Shows the reward list (RewardPanel.populate) as the page of group id. */
    public void activate(short id) {
        this.active = true;
        this.groupId = id;
        title = "活动";
        removeChild(page);
        page = GameController.rewardPanel.list;
        page.setPosition(25, 70);
        addChild(page);
        super.setShown(true);
    }

    @Override
    public void setShown(boolean show) {
        super.setShown(show);
        if (!show && active) {
            active = false;
            removeChild(page);
            page = list;
            addChild(page);
        }
        if (show) {
            ReplyMessage m = PacketHandler.newPacket(12006);
            m.writeShort(groupId);
            ServerConnection.instance.sendGamePacket(m);
            TipWindow.enableLayer();
        }
    }

    /** Reply 12006: string title, byte count, count x (string name, string time, string text). */
    public void onActivityData(ProtocolMessage msg) {
        TipWindow.disableLayer();
        title = msg.readString();
        list.removeAllChildren();
        byte count = msg.readByte();
        for (int i = 0; i < count; i++) {
            String name = msg.readString();
            String time = msg.readString();
            String text = msg.readString();
            ItemFactory row = new ItemFactory();
            row.addTextWidth(HtmlBuilder.colorFont(name + "  " + time, 16755247) + HtmlBuilder.lineBreak()
                    + HtmlBuilder.colorFont(text, -1), list.getWidth() - 20);
            list.addChild(row);
        }
        list.setLayoutMode(1);
        list.layoutItems(Integer.MAX_VALUE, 1, 10, 10);
    }

    @Override
    public void onPress(Widget widget, TouchEvent event) {
        if (widget == closeButton) {
            setShown(false);
        }
    }

    @Override
    protected void drawSelf(Graphics g, int x, int y, int z) {
        super.drawSelf(g, x, y, z);
        Sprite background = ResourceStore.loadSlot(3045);
        if (background != null) {
            background.drawAligned(g, x, y, 0);
        }
        AnimMath.drawTitle(g, title, x + 20, y + 22, 0);
        if (page.getChildCount() < 1) {
            GameMain.drawOutlinedText(g, "暂无数据", x + width / 2, y + height / 2, 1, 0, -1);
        }
    }
}
