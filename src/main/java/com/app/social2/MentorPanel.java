/*
 * Mentor-relation panel: sends mentor requests to the server and rebuilds its rows and message
 * labels from the replies. Each request method sends a packet with its own type code and calls
 * TipWindow.enableLayer, and each receive method parses one reply and ends with
 * TipWindow.disableLayer. receiveDetail is the main entry: it reads role and stage, fills
 * apprenticeEntries and labelList, and rebuilds the two scroll panels. receiveJoin then updates
 * the row held in selectedEntry, which a click on a row sets. role and stage also decide whether
 * removeButton is enabled, through applyRole and updateRoleButtons.
 */
package com.app.social2;

import com.app.GameMain;
import com.app.TipWindow;
import com.app.FloatingToast;
import com.a.game.ActorSnapshot;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.timing.RequestThrottle;
import com.a.ui.CommonUtils;
import com.a.ui.LabelButton;
import com.cyvolia.color.Colors;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Logger;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;

import java.util.ArrayList;

/**
 * 师徒关系面板
 */
public class MentorPanel extends ShellWidget {

    /**
     * Drawn by drawSelf only when role is 1, together with nickname.
     */
    int teacherLevel;
    String nickname;
    /**
     * Row last pressed, set by ApprenticeClickHandler; receiveJoin and setSelectedFlag skip their
     * row updates when this is null.
     */
    ApprenticeEntry selectedEntry;
    LabelButton removeButton = new LabelButton("解除关系");
    /**
     * receiveList resets it after a successful request, and tryRefreshList asks it whether a list
     * request is due.
     */
    RequestThrottle actionBar = new RequestThrottle();
    /**
     * Stays -1 until receiveDetail reads a role; drawSelf and updateRoleButtons compare it with 1
     * and 2.
     */
    byte role = -1;
    /**
     * Stage 1 disables removeButton in both applyRole and updateRoleButtons, and only stage 0 lets
     * receiveDetail read rows and labels.
     */
    byte stage = -1;
    ArrayList<RichText> labelList = new ArrayList<RichText>();
    GridScrollPanel labelPanel = new GridScrollPanel();
    ArrayList<ApprenticeEntry> apprenticeEntries = new ArrayList<ApprenticeEntry>();
    GridScrollPanel entryPanel = new GridScrollPanel();
    ArrayList<ActorSnapshot> recommendList = new ArrayList<ActorSnapshot>();

    public MentorPanel() {
        setPosition(60, 175);
        setSize(674, 250);
        // Pins the button to the bottom edge: with the panel 250 high and the button 40 high, y =
        // 210.
        removeButton.setPosition(0, this.height - removeButton.getHeight());
        addChild(removeButton);
        addChild(entryPanel);
        addChild(labelPanel);
        labelPanel.setId(10000);
        entryPanel.setId(10001);

    }

    /**
     * The role argument only sets the remove button, and the role field is left to the caller.
     * Roles other than -1, 1 and 2 leave the button unchanged. Stage 1 disables it afterwards
     * whatever the role.
     */
    public void applyRole(byte role, int teacherLevel, String nickname) {
        this.teacherLevel = teacherLevel;
        this.nickname = nickname;
        switch (role) {
            case -1:
                removeButton.setEnabled(false);
                break;
            case 1:
                removeButton.setImageIds(3704, 2142);
                removeButton.setEnabled(true);
                break;
            case 2:
                removeButton.setImageIds(3704, 2142);
                removeButton.setEnabled(true);
                break;
        }
        if (stage == 1) {
            removeButton.setEnabled(false);
        }
    }

    void requestMentorAction(long id) {
        ReplyMessage nmb = PacketHandler.newPacket(7112);
        nmb.writeLong(id);
        ServerConnection.instance.sendGamePacket(nmb);
        TipWindow.enableLayer();
        Logger.log("请求操作师徒关系");
    }

    /**
     * Keeps at most one portrait pressed: the given portrait keeps its state and all others are
     * cleared. Pressing the same portrait twice therefore leaves none pressed.
     */
    void refreshEntrySelection(ApprenticePortrait selected) {
        for (ApprenticeEntry e : apprenticeEntries) {
            if (e.portrait.equals(selected)) {
                e.portrait.setPressed(selected.isPressed());
            } else {
                e.portrait.setPressed(false);
            }
        }
    }

    public void receiveList(ProtocolMessage msg) {

        // Status 1 carries an error string; any other value counts as success, which clears the
        // input prompt and resets actionBar.
        if (msg.readByte() == 1) {
            FloatingToast.show(msg.readString());
        } else {
            FloatingToast.show("操作成功,请耐心等待对方回应");
            GameController.relationScreen.setInput("");
            actionBar.reset();
        }
        TipWindow.disableLayer();
    }

    @Override
    protected void drawSelf(Graphics g, int globalX, int globalY, int attr) {

        Sprite s = ResourceStore.loadSlot(4248);

        if (s != null) {
            // The banner is centred, shifted 20 to the right, and drawn above the panel's top
            // edge.
            s.drawAligned(g, globalX + (width - s.getSourceWidth()) / 2 + 20, globalY - s.getSourceHeight() - 10, 0);
        }

        if (role == 1) {
            GameMain.drawOutlinedText(g, "师德 : " + teacherLevel, globalX + (width - TextMetrics.getDefault().
                    measureString("师德 : " + teacherLevel)) / 2,
                    globalY + height - TextMetrics.getDefault().getHeight(), 0,
                    0, Colors.WHITE);
            // Writes the default title back into the field when nickname is empty.
            nickname = CommonUtils.isEmptyString(nickname) ? "无称号" : nickname;
            GameMain.drawOutlinedText(g, "称号 : " + nickname, globalX + width - TextMetrics.getDefault().
                    measureString("称号 : " + nickname) - 100,
                    globalY + height - TextMetrics.getDefault().getHeight(), 0,
                    0, Colors.WHITE);
        }
        if (this.selectedEntry != null && this.selectedEntry.highlighted) {
            Sprite selSprite = ResourceStore.loadSlot(3617);
            if (selSprite != null) {
                // The frame is the panel width plus 10 on each side, placed at the selected row's
                // y.
                selSprite.drawFrameAt(g, globalX - 10, globalY + selectedEntry.getY(), width + 20, selSprite.getSourceHeight());
            }
        }


    }

    void requestCreateRelation(String name) {
        ReplyMessage nmb = PacketHandler.newPacket(7110);
        nmb.writeString(name);
        ServerConnection.instance.sendGamePacket(nmb);
        TipWindow.enableLayer();
        Logger.log("请求建立师徒关系");
    }

    public void setSelectedFlag(boolean flag) {
        if (selectedEntry != null) {
            selectedEntry.highlighted = flag;
        }
    }

    void requestRemoveRelation(long id) {
        ReplyMessage nmb = PacketHandler.newPacket(7114);
        nmb.writeLong(id);
        ServerConnection.instance.sendGamePacket(nmb);
        TipWindow.enableLayer();
        Logger.log("请求解除师徒关系");
    }

    /**
     * Reads in order: status byte, role byte, an int and a string only for role 1, stage byte,
     * then for stage 0 a row count with long id, string, byte rank, short level, long contribution
     * and byte points per row, and a label count with one string each. The message is consumed
     * sequentially, so this order must match the sender.
     */
    public void receiveDetail(ProtocolMessage msg) {

        if (msg.readByte() == 0) {
            this.setEnabled(true);
            byte r = msg.readByte();
            // Set before applyRole and updateRoleButtons so that drawSelf and updateRoleButtons
            // see the new role.
            role = r;
            if (r == 1) {
                int tl = msg.readInt();
                String nickname = msg.readString();
                applyRole(r, tl, nickname);
            } else {
                applyRole(r, 0, "");
            }
            // Assigned after applyRole, so applyRole's stage check sees the previous stage;
            // updateRoleButtons then applies the new one.
            byte rs = this.stage = msg.readByte();
            updateRoleButtons();
            if (rs == 0) {
                byte max = msg.readByte();
                apprenticeEntries.clear();
                // The count is a signed byte, so a value above 127 reads as negative and the loop
                // adds no rows.
                for (int n = 0; n < max; n++) {
                    long id = msg.readLong();
                    String apname = msg.readString();
                    byte rank = msg.readByte();
                    short level = msg.readShort();
                    long contrb = msg.readLong();
                    byte opNum = msg.readByte();
                    ApprenticeEntry ae = new ApprenticeEntry(this);
                    // Every row is bound with the panel-wide role r.
                    ae.bind(r, id, apname, rank, level, contrb, opNum);
                    this.apprenticeEntries.add(ae);
                }
                rebuildEntries();
                max = msg.readByte();
                labelList.clear();
                for (int n = 0; n < max; n++) {
                    String text = msg.readString();
                    RichText rt = new RichText();
                    // Wraps to width - 20, i.e. 654 for the 674-wide panel.
                    rt.addTextWidth(text, width - 20);
                    labelList.add(rt);
                }
                rebuildLabels();
            } else {
                // A non-zero stage disables every child without clearing the lists, so earlier
                // rows and labels stay in their panels.
                this.setEnabled(false);
            }

        } else {
            this.setEnabled(false);
        }

        TipWindow.disableLayer();
    }

    @Override
    public void setEnabled(boolean b) {
        // Passes the flag to every direct child and does not call the superclass version.
        for (Widget w : children) {
            w.setEnabled(b);
        }
    }

    /**
     * Returns the id of the first row whose portrait is pressed, or -1 when none is.
     */
    public long getPressedEntryId() {
        for (ApprenticeEntry ae : apprenticeEntries) {
            if (ae.portrait.isPressed()) {
                return ae.entryId;
            }
        }
        return -1;
    }

    public void receiveJoin(ProtocolMessage msg) {
        // Type 0 appends a detail label and spends one point of the selected row. Type 3 restarts
        // that row's countdown from the server value and shows the remaining time. Any other type
        // shows only the message string.
        byte updateType = msg.readByte();
        if (updateType == 0) {
            long id = msg.readLong();
            String detail = msg.readString();
            int nickLevel = msg.readInt();
            String nickname = msg.readString();
            if (selectedEntry != null) {
                selectedEntry.score.startMillis(id);
                // The selected row's role decides the remove button state here.
                applyRole(selectedEntry.role, nickLevel, nickname);
            }
            RichText rb = new RichText();
            rb.addTextWidth(detail, width - 20);
            this.labelList.add(rb);
            if (selectedEntry != null) {
                // One operation spent, and the label is refreshed: 3 points become "(2)".
                selectedEntry.points--;
                selectedEntry.updateTitleButton();
            }
            rebuildLabels();

        } else if (updateType == 3) {
            long timer = msg.readLong();

            if (selectedEntry != null) {
                selectedEntry.score.startMillis(timer);
                FloatingToast.show("还差:" + selectedEntry.score.toString());
            }

        } else {
            FloatingToast.show(msg.readString());
        }
        TipWindow.disableLayer();
    }

    public void receiveLeave(ProtocolMessage msg) {
        // Status 0 carries a count and then a long id, a string name, a short level and a byte
        // rank per actor. The list is rebuilt and handed to recommendManager.
        if (msg.readByte() == 0) {
            byte size = msg.readByte();
            recommendList.clear();
            for (int n = 0; n < size; n++) {
                long actorId = msg.readLong();
                String actorName = msg.readString();
                short actorLevel = msg.readShort();
                byte actorRank = msg.readByte();
                ActorSnapshot  info = new ActorSnapshot ();
                info.id = actorId;
                info.name = actorName;
                info.level = actorLevel;
                info.rank = actorRank;
                recommendList.add(info);
            }
            GameController.relationScreen.recommendManager.setCandidates("推荐人列表", recommendList);
        } else {
            FloatingToast.show(msg.readString());
        }
        TipWindow.disableLayer();
    }

    /**
     * Same search as getPressedEntryId, but returns the name, or null when no portrait is pressed.
     */
    public String getSelectedName() {
        for (ApprenticeEntry ae : apprenticeEntries) {
            if (ae.portrait.isPressed()) {
                return ae.name;
            }
        }
        return null;
    }

    public void receiveUpdate(ProtocolMessage msg) {
        if (msg.readByte() == 0) {
            // A success reply carries no data, so the whole list is requested again instead of
            // patching rows.
            requestRelationList();
        } else {
            FloatingToast.show(msg.readString());
        }
        TipWindow.disableLayer();
    }

    void updateRoleButtons() {
        // Stage 1 disables removal and sets the input prompt by role.
        if (stage == 1) {
            removeButton.setEnabled(false);
            if (role == 1) {
                GameController.relationScreen.setInput("请输入徒弟的名字:");

            } else if (role == 2) {
                GameController.relationScreen.setInput("请输入师傅的名字:");
            }
        } else {
            removeButton.setEnabled(true);
        }
    }

    public boolean tryRefreshList() {
        // Sends a request only when the throttle says one is due, and returns whether it did.
        if (actionBar.isDue()) {
            requestRelationList();
            return true;
        }
        return false;
    }

    void rebuildLabels() {
        // Rebuilt from scratch, so the panel shows exactly labelList.
        labelPanel.removeAllChildren();
        for (RichText l : labelList) {
            labelPanel.addChild(l);
        }
        if (labelPanel.getChildCount() > 0) {
            labelPanel. setLayoutMode(1);
            labelPanel. layoutWithoutSpacing(100, 1);
            // Labels fill the space between the rows and the remove button, e.g. 250 - 150 - 40 -
            // 5 = 55.
            labelPanel.setSize(width, height - entryPanel.getHeight() - removeButton.getHeight() - 5);
            labelPanel.setPosition(0, entryPanel.getHeight());
            // Scrolled by minus one text line height.
            labelPanel.setScrollOffset(0, -TextMetrics.getDefault().getHeight());
        }
    }

    void rebuildEntries() {
        entryPanel.removeAllChildren();
        for (ApprenticeEntry l : this.apprenticeEntries) {
            entryPanel.addChild(l);
        }
        if (entryPanel.getChildCount() > 0) {
            entryPanel.setLayoutMode(1);
            entryPanel.layoutWithoutSpacing(100, 1);
            int maxh = 0;
            // Visible height is capped at three rows, taken from the first row's height: 5 rows of
            // 50 give 150, and 2 rows give 100.
            if (entryPanel.getChildCount() > 3) {
                maxh = 3;
            } else {
                maxh = entryPanel.getChildCount();
            }
            entryPanel.setSize(width, maxh * entryPanel.getChild(0).getHeight());
            entryPanel.setPosition(0, 0);
        }
    }

    void requestRelationList() {
        // This request and the recommend request carry only the type code.
        ReplyMessage nmb = PacketHandler.newPacket(7111);
        ServerConnection.instance.sendGamePacket(nmb);
        TipWindow.enableLayer();
    }

    void requestRecommend() {
        ReplyMessage nmb = PacketHandler.newPacket(7113);
        ServerConnection.instance.sendGamePacket(nmb);
        TipWindow.enableLayer();
        Logger.log("请求系统推荐关系列表");
    }
}
