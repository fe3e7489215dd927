/*
 * Builds a full-screen result dialog from a packet whose first byte chooses both the layout and
 * the fields read after it. Type 0 shows a level name and two texts, type 1 adds a row of item
 * icons with counts, and type 2 shows one ending text. Any other type only puts the first caption
 * back on the confirm button. Showing the dialog hides GameController.taskPage. The confirm button
 * sends packet 10506 and shows the loading screen unless the type is 3. TaskPage passes stored
 * packets to addChildListener.
 */
package com.galvilin.reward;

import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.ui.AnimMath;
import com.a.ui.LabelButton;
import com.app.GameMain;
import com.cyvolia.color.Colors;
import com.game.session.Game;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.RichText;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;

public class StageClearDialog extends SceneView {
    /**
     * itemIds and itemCounts match by index. totalWidth is the item row width, 85 pixels per item,
     * used to centre the row.
     */
    int[] itemIds = null;
    int[] itemCounts = null;
    int totalWidth = 0;
    RichText nameLabel = new RichText();
    RichText descLabel = new RichText();
    RichText rewardLabel = new RichText();
    /**
     * Chooses both how the packet is read and which branch drawSelf draws.
     */
    int resultType = 0;
    String levelName = null;
    LabelButton confirmButton = new LabelButton();

    public StageClearDialog() {
        confirmButton.setImageIds(2920, 2645);
        setSize(800, 480);
        confirmButton.setCaption("确定");
        confirmButton.setPosition(width / 2 - confirmButton.getWidth() / 2, height - confirmButton.getHeight() - 20);
        addChild(confirmButton);
    }

    /**
     * Packet layouts after the type byte: type 0 has level name, name and description strings.
     * Type 1 has level name and name strings, a count byte, that many pairs of shorts (icon id,
     * count) and a description string. Type 2 has one string. All other types have nothing more.
     */
    public void addChildListener(ProtocolMessage reader) {
        resultType = reader.readByte();
        // Types 0–2 keep this caption; only the final else puts the constructor's caption back.
        confirmButton.setCaption("继续闯关");
        if (resultType == 0) {
            levelName = reader.readString();
            String str2 = reader.readString();
            nameLabel.setMarkupText(str2);
            str2 = reader.readString();
            descLabel.setMarkupText(str2);
        } else if (resultType == 1) {
            levelName = reader.readString();
            String str3 = reader.readString();
            nameLabel.setMarkupText(str3);
            byte len = reader.readByte();
            // Cleared first so that a count of 0 draws no items left over from an earlier packet.
            itemIds = null;
            itemCounts = null;
            if (len > 0) {
                itemIds = new int[len];
                itemCounts = new int[len];
                for (int i = 0; i < itemIds.length; i++) {
                    itemIds[i] = reader.readShort();
                    itemCounts[i] = reader.readShort();
                }
                // For example, 3 items give 255 pixels. The value is only read when itemIds is not
                // null.
                totalWidth = len * 85;
            }
            String str = reader.readString();
            descLabel.setMarkupText(str);
        } else if (resultType == 2) {
            String str4 = reader.readString();
            nameLabel.setMarkupText(str4);
        } else {
            confirmButton.setCaption("确定");
        }
        // The task page is hidden while this dialog shows.
        GameController.taskPage.setShown(false);
        showCentered();
    }

    @Override
    public void onPress(Widget widget, TouchEvent evt) {
        // When isTapOnTarget reports the touch, the dialog just hides and sends nothing.
        if (super.isTapOnTarget(evt)) {
            setShown(false);
        } else if (widget == confirmButton) {
            setShown(false);
            // Type 3 confirms without telling the server anything.
            if (resultType != 3) {
                ServerConnection.instance.sendGamePacket(PacketHandler.newPacket(10506));
                Game.loadingScreen.showCentered();
            }
        }
    }

    @Override
    protected void drawSelf(Graphics g, int x, int y, int anchor) {
        super.drawSelf(g, x, y, anchor);
        ResourceStore.loadSlot(4334).drawAligned(g, x, y, 0);
        ResourceStore.loadSlot(1852).drawFrameAt(g, x + 100, y + 100, width - 200, height - 200);
        if (resultType == 0) {
            // The heading is centred on the screen width, while the other lines are centred on the
            // dialog's own x and width.
            AnimMath.drawText(g, "恭喜过关", GameEngine.getScreenWidth() / 2, y + 50, 3);
            AnimMath.drawTextWithSize(g, levelName, 24, x + width / 2, y + 140, 3);
            nameLabel.render(g, (width - nameLabel.getWidth()) / 2 + x, y + 180, 0);
            descLabel.render(g, (width - descLabel.getWidth()) / 2 + x, y + 220, 0);
        } else if (resultType == 1) {
            AnimMath.drawText(g, "恭喜过关", GameEngine.getScreenWidth() / 2, y + 50, 3);
            AnimMath.drawTextWithSize(g, levelName, 24, x + width / 2, y + 140, 3);
            nameLabel.render(g, (width - nameLabel.getWidth()) / 2 + x, y + 170, 0);
            // Without items, the description stays at y + 300, the same height it has under the
            // item row.
            if (itemIds == null) {
                descLabel.render(g, (width - descLabel.getWidth()) / 2 + x, y + 300, 0);
            } else {
                Sprite beginImage = ResourceStore.loadSlot(2104);
                for (int i = 0; i < itemIds.length; i++) {
                    Sprite img = ResourceStore.loadSlot(itemIds[i]);
                    // Each slot is 85 pixels further right. With width 800, 3 items and x 0, the
                    // row starts at (800 - 255) / 2 = 272, giving slots at 272, 357 and 442.
                    int ox = i * 85 + ((width - totalWidth) / 2 + x);
                    int oy = y + 210;
                    beginImage.drawAligned(g, ox, oy, anchor);
                    img.drawAligned(g, ox + 4, oy + 5, 0);
                    // The count text is raised by the font height so its bottom sits near oy + 70
                    // whatever the font size.
                    GameMain.drawOutlinedText(
                            g, "x" + itemCounts[i], ox + 36, oy + 70 - g.getFont().getHeight(), 0, 0, Colors.WHITE);
                }
                descLabel.render(g, (width - descLabel.getWidth()) / 2 + x, y + 300, 0);
            }
        } else if (resultType == 2) {
            AnimMath.drawText(g, "闯关结束", GameEngine.getScreenWidth() / 2, y + 50, 3);
            nameLabel.render(g, (width - nameLabel.getWidth()) / 2 + x, y + 150, 0);
        }
    }

    @Override
    public void hide() {
    }
}
