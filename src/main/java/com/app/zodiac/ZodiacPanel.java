/*
 * Star-chart training panel with six signs of six stars each, kept on pages that pair a
 * ZodiacButton tab with a ConstellationView holding StarSlot buttons. Opening it builds the
 * widgets once, resets the shared StarSlot level and asks for startup data, which onResponse7601
 * applies along with the player's x and the activated markers. Pressing a star selects it and then
 * either requests its cost and description, answered by onResponse7602, or opens the tip dialog
 * directly. The dialog's activate button goes through UpgradeClickListener to requestUpgrade, and
 * onResponse7609 then deducts the cost and advances the level.
 */
package com.app.zodiac;

import com.app.FloatingToast;
import com.a.game.Actor;
import com.a.l.systemevent.GuideManager;
import com.a.net.GameController;
import com.a.net.handler.PacketHandler;
import com.a.quiz.MessageDialog;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.part.ButtonPair;
import com.cyvolia.part.PageContainer;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;

/**
 * 星图修炼
 */
public class ZodiacPanel extends SceneView {
    /**
     * Sign names, effect image ids and star coordinates are parallel arrays indexed by sign, so
     * all three must keep the same length.
     */
    static final String[] signNames = {"地獄犬座", "烈火鳥座", "蝰蛇座", "猛虎座", "雄獅座", "飛龍座"};
    static final int[] effectIds = {5262, 4333, 5443, 3713, 2757, 4685};
    /**
     * Each row lists the x, y pairs of one sign's stars in unlock order, relative to its
     * ConstellationView; consecutive pairs are joined by a segment.
     */
    static final int[][] starPoints = {
            {
                    53, 124, 153, 32, 268, 20, 182, 201, 360, 141, 350, 63
            },
            {
                    67, 200, 161, 74, 242, 195, 257, 50, 364, 21, 350, 135
            },
            {
                    67, 119, 184, 19, 329, 92, 178, 130, 215, 215, 341, 210
            },
            {
                    61, 84, 139, 181, 216, 28, 259, 133, 350, 202, 339, 94
            },
            {
                    90, 159, 138, 45, 225, 22, 255, 115, 225, 217, 349, 159
            },
            {
                    100, 203, 68, 85, 210, 102, 341, 203, 363, 75, 288, 25
            }};
    /**
     * Six stars per sign, from the twelve coordinates in the first row; the other rows hold the
     * same count.
     */
    static final int pointsPerSign = starPoints[0].length / 2;
    /**
     * Indexed by global star level minus one, giving 36 entries; only onResponse7601 writes it,
     * and it only sets entries to true.
     */
    static boolean[] activated = new boolean[starPoints.length * pointsPerSign];
    /**
     * Star last pressed. It is null before any press and after each onShow, and onResponse7602 and
     * onResponse7609 do nothing while it is null.
     */
    StarSlot selectedStar;
    private final SpriteWidget backPanel = new SpriteWidget();
    private final TextPart nameLabel = new TextPart(signNames[0], 18);
    private final TextPart spiritLabel = new TextPart("当前星魂：0");
    private boolean firstInit = true;
    private ZodiacButton[] signButtons = new ZodiacButton[starPoints.length];
    private PageContainer signSelector = new PageContainer<>((byte) 0);
    private MessageDialog tipDialog = new MessageDialog();
    private PointerAdapter clickListener = new UpgradeClickListener(this);

    /**
     * Level 8 gives sign index (8-1)/6 = 1 and position 8 % 6 = 2, so the title is 【烈火鳥2】; a level
     * that is a multiple of six maps position 0 to 6. The division uses the sign count, which
     * equals the stars per sign here.
     */
    private String buildStarTitle(StarSlot star) {
        int signIndex = (star.level - 1) / signNames.length;
        int pos = star.level % signNames.length;
        return "【" + signNames[signIndex].substring(0, signNames[signIndex].lastIndexOf('座')) +
                (pos == 0 ? signNames.length : pos) + "】";
    }

    /**
     * Sends request 7602 for the given level; onResponse7602 applies the reply to selectedStar.
     */
    private void upgradeNode(int node) {
        if (selectedStar != null) {
            PacketHandler.INSTANCE.sendIntRequest7602(node);
        } else {
            FloatingToast.show("请选择一个节点进行升级！");
        }
    }

    private void resetUpgrades() {
        PacketHandler.INSTANCE.requestStartup();
    }

    private void refreshView() {
        nameLabel.setText(signNames[signSelector.getCurrentIndex()]);
        // Shift binds more loosely than minus, so this is (width - labelWidth) / 2, which centres
        // the label horizontally and keeps its y.
        nameLabel.setPosition(width - nameLabel.getWidth() >> 1, nameLabel.getY());
        spiritLabel.setText("当前星魂:" + Actor.getMainPlayer().x);
    }

    /**
     * Reads, in order, an error byte and then, on 0, the unlocked level, the player's x as an int,
     * stageLimit, a count and that many star levels to mark activated. Each of those levels must
     * be 1 to 36. On any other error byte it reads an error string and shows it in a toast.
     */
    public void onResponse7601(ProtocolMessage d) {// 星图宫位
        byte err = d.readByte();
        if (err == 0) {
            StarSlot.unlockedLevel = d.readByte();// 升级至/已点亮的等级
            Actor.getMainPlayer().x = d.readInt();// 当前星魂
            StarSlot.stageLimit = d.readByte();
            // 读取已点亮"技"标记的星位
            byte len = d.readByte();
            for (int i = 0; i < len; i++) {
                byte li = d.readByte();
                activated[li - 1] = true;
            }

            Widget page;
            for (int i = 0; i < signSelector.getChildCount(); i++) {
                page = signSelector.getSlot(i).element;

                for (int si = 0; si < page.getChildCount(); si++) {
                    if (page instanceof StarSlot)
                        ((StarSlot) page).reset();
                }
            }

            // Opens the page of the sign that holds the next star: unlockedLevel 13 gives 13 / 6 =
            // 2, and 36 gives 6, which is clamped to the last page, 5.
            int signIndex = Math.min(starPoints.length - 1, StarSlot.unlockedLevel / pointsPerSign);
            signSelector.selectIndex(signIndex);
            refreshView();
        } else {
            FloatingToast.show(d.readString());
        }
    }

    @Override
    public void onPress(Widget b, TouchEvent eve) {
        if (b == backPanel) {
            this.setShown(false);
            return;
        }

        Class clazz = b.getClass();
        // The exact class is compared, so subclasses of StarSlot or ZodiacButton would not match
        // here.
        if (clazz == StarSlot.class) {
            StarSlot star = (StarSlot) b;// 星图位置
            selectedStar = star;
            // A null label means no cost has been received yet. onResponse7602 sets it non-null, so
            // later presses open the dialog directly.
            if (star.label == null) {// 尚无描述时请求升级所需内容
                upgradeNode(star.level);
            } else {
                tipDialog.addLeftMessage("激活", clickListener);
                tipDialog.setContent(buildStarTitle(star), star.label, true, true);
            }
            refreshView();
        } else if (clazz == ZodiacButton.class) {
            refreshView();
        }
    }

    @Override
    public void drawSelf(Graphics g, int px, int py, int s) {
        Sprite panel = ResourceManager.getInstance().getSlot(3898);

        if (panel != null) {
            panel.drawAligned(g, px, py, s);
        }
    }

    @Override
    public void setShown(boolean enable) {
        super.setShown(enable);
        GameController.generalPanel.setSoulReady(false);
    }

    @Override
    public void onShow() {
        // Widgets are built only on the first show; later shows only reset the state.
        if (firstInit) {
            Sprite panel = ResourceManager.getInstance().getSlot(3898, true);
            setSize(panel.getSourceWidth(), panel.getSourceHeight());

            backPanel.setSize(80, 80);
            backPanel.setPosition(getWidth() - backPanel.getWidth(), 0);
            addChild(backPanel);

            for (int signIndex = 0; signIndex < starPoints.length; signIndex++) {
                int[] stars = starPoints[signIndex];
                ConstellationView con = new ConstellationView(signIndex);
                // Each constellation view is centred on the point (400, 213).
                con.setPosition(400 - (con.getWidth() >> 1), 213 - (con.getHeight() >> 1));

                for (int si = 0; si < stars.length; ) {
                    int starX, starY;
                    starX = stars[si++];
                    starY = stars[si++];
                    // si has already moved past the pair, which makes the level 1-based: for sign
                    // 1 the second star has si 4, giving (12 * 1 + 4) / 2 = 8.
                    StarSlot slot = new StarSlot((byte) ((stars.length * signIndex + si) / 2));
                    slot.setPosition(starX - slot.getWidth() / 2, starY - slot.getHeight() / 2);
                    con.addChild(slot);
                }

                signButtons[signIndex] = new ZodiacButton(signIndex);
                // Tabs sit 108 pixels apart starting at x 78 on y 405, and each is paired with its
                // constellation as one selector page.
                signButtons[signIndex].setPosition(signIndex * 108 + 78, 405);
                signSelector.placeSlotAtOwnPosition(new ButtonPair<>(signButtons[signIndex], con));
            }
            addChild(signSelector);

            nameLabel.textColor = 0xff80c0;
            nameLabel.setTextWithFont(signNames[0], 22);
            addChild(nameLabel);
            spiritLabel.setPosition(153, 94);
            addChild(spiritLabel);

            firstInit = false;
        }

        // The main panel is deactivated only when the screen is no larger than this panel in both
        // dimensions.
        if (GameEngine.getScreenWidth() > getWidth() || GameEngine.getScreenHeight() > getHeight()) {
        } else
            GameController.mainPanel.setActive(false);

        // 重置界面
        StarSlot.unlockedLevel = 0;
        // After the reset only the first tab is left visible.
        for (int i = 1; i < signButtons.length; i++)
            signButtons[i].setVisible(false);
        selectedStar = null;
        signSelector.selectIndex(0);
        nameLabel.setText(signNames[0]);
        nameLabel.setPosition(width - nameLabel.getWidth() >> 1, 57);
        resetUpgrades();
        center();
    }


    public void onResponse7602(ProtocolMessage d) {// 星魂消耗 和 升级条目描述
        StarSlot star = selectedStar;
        // With no selection, the message is left unread.
        if (star != null) {
            // Reads an error byte, then on 0 the cost, a count byte and that many description
            // strings; otherwise it reads an error string for a toast.
            byte err = d.readByte();
            if (err == 0) {
                star.cost = d.readInt();
                star.label = "";
                String message = "";
                byte node = d.readByte();
                for (int i = 0; i < node; i++) {// 读取升级条目
                    message += HtmlBuilder.font(d.readString()) + HtmlBuilder.lineBreak();
                }

                // The label becomes the description lines, a blank line and the cost. Because it
                // is now non-null, later presses on this star open the dialog without a new
                // request.
                star.label += message
                        + HtmlBuilder.lineBreak()
                        + HtmlBuilder.font("升级需要的星魂：" + star.cost);

                tipDialog.addLeftMessage("激活", clickListener);
                tipDialog.setContent(buildStarTitle(star), star.label, true, true);
            } else {
                FloatingToast.show(d.readString());
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling requires guide step 213 to be completed; otherwise only a toast is shown and
        // the state is unchanged. Disabling always goes through.
        if (enabled && !GuideManager.instance.isCompleted((short) 213)) {
            FloatingToast.show("请升级或做任务开启系统！");
        } else
            super.setEnabled(enabled);
    }

    public void onResponse7609(ProtocolMessage d) {// 升级结果
        if (selectedStar != null) {
            byte err = d.readByte();
            if (err == 0) {
                // On success the cost is taken from the player's x and the shared level advances,
                // so the next star becomes upgradable and the slots and segments draw from the new
                // level.
                Actor.getMainPlayer().x -= selectedStar.cost;
                StarSlot.unlockedLevel++;
                refreshView();
            } else {
                FloatingToast.show(d.readString());
            }
        }
    }

    @Override
    public void hide() {
        // Unloads the six constellation images, one per entry in effectIds.
        for (int i = 0; i < effectIds.length; i++) {
            int id = effectIds[i];
            ResourceManager.getInstance().unload(id);
        }
        GameController.mainPanel.setActive(true);
    }

    /**
     * Sends request 7609 with the star level; UpgradeClickListener calls it with the selected
     * star's level.
     */
    public void requestUpgrade(int id) {
        PacketHandler.INSTANCE.sendIntRequest7609(id);
    }
}
