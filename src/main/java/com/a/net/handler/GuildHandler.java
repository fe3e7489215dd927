/*
 * Builds legion request packets and decodes the server's replies into the legion screens reached
 * through GameController. Each send method writes its fields in a fixed order onto a packet from
 * PacketHandler.newPacket, and dispatchMessage sends each reply id to a decoder that reads the
 * matching layout back. Several decoders keep the rows a panel already holds, overwrite them by
 * index, add rows as needed and trim extra rows from the end when a -1 terminator arrives. Sends
 * and replies share two pieces of state. role is written when a transfer is sent and read when its
 * result arrives, and GameController.inLegion decides whether list entries carry an extra flags
 * byte.
 */
package com.a.net.handler;

import com.app.TipWindow;
import com.app.FloatingToast;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.legion.LegionBuildPanel;
import com.a.legion.LegionInfoScreen;
import com.a.legion.MemberListScreen;
import com.a.legion.WorshipPanel;
import com.client.legion.list.ApplicationPage;
import com.client.legion.list.ApplicationPanel;
import com.client.legion.list.MemberRow;
import com.a.l.systemevent.GuideManager;
import com.a.game.Actor;
import com.a.game.ActorSnapshot;
import com.a.ui.CommonUtils;
import com.app.ui.widget.Widget;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.RichText;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.io.DataReader;

/**
 * Sends legion requests and decodes their replies. Most sends raise the TipWindow layer, and the
 * matching reply handler lowers it again on both success and failure. Requests sent through
 * PacketHandler.sendRequest skip the layer, and their replies call TipWindow.dismissAll instead.
 */
public class GuildHandler {
    /**
     * Single shared instance that also holds the role field.
     */
    public static final GuildHandler INSTANCE = new GuildHandler();
    
    /**
     * The newRole last passed to sendTransferLeader. onTransferLeader compares it with 4 to choose
     * between adding and removing the selected member's name through the info panel.
     */
    public byte role;
    
    /**
     * Sends no body. The reply, id 2811, is decoded by onLeaveLegion.
     */
    public void sendLeaveLegion() {
        ReplyMessage packet = PacketHandler.newPacket(2811);
        ServerConnection.instance.sendGamePacket(packet);
        TipWindow.enableLayer();
    }

    /**
     * Writes type, newRole and targetId in that order. role is stored before sending so that the
     * reply handler can see which role was requested.
     */
    public void sendTransferLeader(byte type, byte newRole, long targetId) {
        ReplyMessage packet = PacketHandler.newPacket(2812);
        packet.writeByte(type);
        packet.writeByte(newRole);
        packet.writeLong(targetId);
        this.role = newRole;
        ServerConnection.instance.sendGamePacket(packet);
        TipWindow.enableLayer();
    }
    /**
     * Writes the flag byte, then the name. The reply, id 2800, goes to onCreateLegionResult.
     */
    public void sendCreateLegion(byte flag, String name) {
        ReplyMessage packet = PacketHandler.newPacket(2800);
        packet.writeByte(flag);
        packet.writeString(name);
        ServerConnection.instance.sendGamePacket(packet);
        TipWindow.enableLayer();
    }
    /**
     * The reply, id 2861, dismisses all tip windows and is read by onSelectResult.
     */
    public void sendLuckyPick(int value) {
        ReplyMessage packet = PacketHandler.newPacket(2861);
        packet.writeInt(value);
        com.a.net.handler.PacketHandler.sendRequest(packet);
    }
    /**
     * The reply to this id, 2803, is decoded by onMemberList, not by onLegionInfo.
     */
    public void sendLegionInfoRequest(long id) {
        ReplyMessage packet = PacketHandler.newPacket(2803);
        packet.writeLong(id);
        ServerConnection.instance.sendGamePacket(packet);
        TipWindow.enableLayer();
    }

    /**
     * Decodes id 2808, the reply to sendLegionName, into the list panel's own-legion entry. Status
     * 0 is followed by the inLegion flag and the entry fields. Any other status carries only an
     * error string. The layer is lowered on both paths.
     */
    public void onLegionInfo(ProtocolMessage msg) {
        if (msg.readByte() == 0) {
            GameController.inLegion = msg.readBoolean();
            ApplicationPanel legion = GameController.legionScreen.getLegionListPanel().myLegion;
            legion.selectedNumber = msg.readInt();
            legion.applicantId = msg.readLong();
            legion.name = msg.readString();
            legion.level = msg.readShort();
            legion.title = msg.readString();
            // Here the counts arrive as one byte each and are widened to short, while
            // onLegionSnapshot reads them as shorts.
            legion.memberCount = (short)msg.readByte();
            legion.memberCapacity = (short)msg.readByte();
            // The flags byte is on the wire only when the player is not in a legion. 0 clears the
            // applied mark, 1 sets it, and any other value leaves it as it was.
            if (!GameController.inLegion) {
                legion.flags  = msg.readByte();
                if (legion.flags == 0) {
                    legion.setApplied(false);
                } else if (legion.flags == 1) {
                    legion.setApplied(true);
                }
            }
            GameController.legionScreen.getLegionListPanel().showMyLegion();
            GameController.legionScreen.applicationRoot.setApplied(false);
        } else {
            FloatingToast.show(msg.readString());
        }

        TipWindow.disableLayer();
    }
    /**
     * The reply, id 2808, is decoded by onLegionInfo.
     */
    public void sendLegionName(String name) {
        ReplyMessage packet = PacketHandler.newPacket(2808);
        packet.writeString(name);
        ServerConnection.instance.sendGamePacket(packet);
        TipWindow.enableLayer();
    }
    /**
     * Writes the page as a short and the version as a long. onListPage stores the version that
     * comes back in the scroll area of the current page.
     */
    public void sendListPageRequest(short page, long version) {
        ReplyMessage packet = PacketHandler.newPacket(2814);
        packet.writeShort(page);
        packet.writeLong(version);
        ServerConnection.instance.sendGamePacket(packet);
        TipWindow.enableLayer();
    }
    /**
     * Does not raise the layer. The reply, id 2853, dismisses tip windows and is passed to the
     * worship panel's readNotice.
     */
    public void sendTempleRulesRequest() {
        ReplyMessage packet = PacketHandler.newPacket(2853);
        ServerConnection.instance.sendGamePacket(packet);
    }
    public void sendWorship(int value) {
        ReplyMessage packet = PacketHandler.newPacket(2852);
        packet.writeInt(value);
        com.a.net.handler.PacketHandler.sendRequest(packet);
    }
    /**
     * The reply, id 2804, goes to onLegionSnapshot, which lowers the layer on both of its
     * branches.
     */
    public void sendDetailRequest(long id) {
        ReplyMessage packet = PacketHandler.newPacket(2804);
        packet.writeLong(id);
        ServerConnection.instance.sendGamePacket(packet);
        TipWindow.enableLayer();
    }
    /**
     * Decodes id 2811, the reply to sendLeaveLegion. The reset steps run only on status 0; the layer
     * is lowered either way.
     */
    public void onLeaveLegion(ProtocolMessage msg) {
        byte status = msg.readByte();
        if (status != 0) {
            // failure
            FloatingToast.show(msg.readString());
        } else {
            String text = "退出军团成功";
            FloatingToast.show(text);
            // Empties the old legion's member and info lists before switching to the legion list,
            // then resets the member scroll and refreshes the info panel, so nothing from the old
            // legion stays on screen.
            GameController.legionScreen.clearLegionList();
            GameController.inLegion = false;
            GameController.legionScreen.getMemberPanel().clearList();
            GameController.legionScreen.getLegionInfoPanel().clearLists();
            GameController.legionScreen.switchPanel(GameController.legionScreen.getLegionListPanel());
            GameController.legionScreen.getMemberPanel().scrollToTop();
            GameController.legionScreen.getLegionInfoPanel().refreshMemberList();
        }

        TipWindow.disableLayer();
    }
    /**
     * The reply, id 2813, goes to onPublishNotice, which commits the info panel's pending notice
     * only on success.
     */
    public void sendPublishNotice(String notice) {
        ReplyMessage packet = PacketHandler.newPacket(2813);
        packet.writeString(notice);
        ServerConnection.instance.sendGamePacket(packet);
        TipWindow.enableLayer();
    }
    /**
     * Does not raise the layer. The reply, id 2860, is forwarded to the info panel by
     * forwardToLegion.
     */
    public void sendLuckyInfoRequest() {
        ReplyMessage packet = PacketHandler.newPacket(2860);
        ServerConnection.instance.sendGamePacket(packet);
    }
    /**
     * The reply, id 2850, dismisses tip windows and is read by the worship panel's
     * readWorshipInfo.
     */
    public void sendTempleRequest(int value) {
        ReplyMessage packet = PacketHandler.newPacket(2850);
        packet.writeLong(value);
        com.a.net.handler.PacketHandler.sendRequest(packet);
    }
    /**
     * The reply, id 2801, goes to onApplyResult, which marks the selected legion as applied on
     * success.
     */
    public void sendApply(long id) {
        ReplyMessage packet = PacketHandler.newPacket(2801);
        packet.writeLong(id);
        ServerConnection.instance.sendGamePacket(packet);
        TipWindow.enableLayer();
    }

    /**
     * Decodes id 2803 into the member panel. After status 0 come the list version and a boolean
     * stored in GameController.soundEnabled, which adds the apply button when true. Member records
     * follow, each starting with a subtype byte, until the subtype is -1. Rows are reused by
     * index. With 5 rows held and 3 records received, rows 0 to 2 are overwritten and rows 4 and 3
     * are removed from the end.
     */
    public void onMemberList(ProtocolMessage msg) {
        MemberListScreen screen = GameController.legionScreen.getMemberPanel();
        if (msg.readByte() == 0) {
            GameController.legionScreen.getMemberPanel().scrollPanel.setVersion(msg.readLong());
            GameController.soundEnabled = msg.readBoolean();
            if (GameController.soundEnabled) {
                GameController.legionScreen.addApplyButton();
            }
            int count = 0;
            do {
                byte subtype = msg.readByte();
                // -1 ends the list
                if (subtype == -1)
                {
                    if (screen.entries.size() > count) {
                        // Removes from the highest index down, so removing one row does not shift
                        // the indexes still to be removed.
                        for (int i = screen.entries.size()-1; i >= count; i--) {
                            screen.entries.remove(i);
                        }
                    }
                    break;
                } 

                ActorSnapshot member;
                if (count < screen.entries.size()) {
                    member = screen.entries.get(count).getMember();
                } else {
                    // A new row is linked to its snapshot before the fields are read, so the
                    // writes below go straight into the row.
                    member = new ActorSnapshot();
                    MemberRow row = new MemberRow(true);

                    row.setMember(member);
                    row.setIcons(5378,2457);
                    
                    screen.entries.add(row);
                }

                member.subtype = subtype;
                member.id = msg.readLong();
                member.title = msg.readString();
                member.name = msg.readString();
                member.level = msg.readShort();
                member.count = msg.readInt();
                member.value = msg.readInt();
                member.online = msg.readBoolean();
                // lastOnline and its formatted note are on the wire only for offline members.
                // Because rows are reused, an online member keeps the values from an earlier pass.
                if (!member.online) {
                    member.lastOnline = msg.readLong();
                    member.note = CommonUtils.formatDate(member.lastOnline);
                }
                count++;
            } while(true);
            // Rebuilds the list only after the whole message has been read.
            screen.rebuildList();
        } else {
            FloatingToast.show(msg.readString());
        }
        TipWindow.disableLayer();
    }
    /**
     * Sends no body. The reply, id 2851, dismisses tip windows and goes to the worship panel's
     * readWorshipResult.
     */
    public void sendRefreshGod() {
        com.a.net.handler.PacketHandler.sendRequest(PacketHandler.newPacket(2851));
    }
    /**
     * The reply, id 2802, is decoded by onApproveMember.
     */
    public void sendApprove(long id) {
        ReplyMessage packet = PacketHandler.newPacket(2802);
        packet.writeLong(id);
        ServerConnection.instance.sendGamePacket(packet);
        TipWindow.enableLayer();
    }
    /**
     * Decodes id 2800. On success it marks the player as in a legion, clears the legion list and
     * asks for the legion detail, using the version held by the info panel's pendingReward. That
     * request calls enableLayer before the disableLayer at the end of this method runs.
     */
    public void onCreateLegionResult(ProtocolMessage msg) {
        byte status = msg.readByte();
        if (status != 0) {
            // failure
            FloatingToast.show(msg.readString());
        } else {
            // success
            String text = "创建军团成功";
            FloatingToast.show(text);
            GameController.inLegion = true;
            GameController.legionScreen.clearLegionList();
            this.sendDetailRequest(GameController.legionScreen.getLegionInfoPanel().pendingReward.getVersion());
        }

        TipWindow.disableLayer();
    }
    /**
     * The reply, id 2810, is decoded by onRejectApply.
     */
    public void sendRejectApply(long id) {
        ReplyMessage packet = PacketHandler.newPacket(2810);
        packet.writeLong(id);
        ServerConnection.instance.sendGamePacket(packet);
        TipWindow.enableLayer();
    }

    /**
     * Decodes id 2804 into the info panel. If the leading boolean is false, the screen switches to
     * the legion list. If it is true, the message continues with the legion fields, a byte-counted
     * list of notes, a byte-counted list of text lines, an applicant list ended by -1 and the
     * build values, in that order. Both branches lower the layer.
     */
    public void onLegionSnapshot(ProtocolMessage msg) {
        GameController.inLegion = msg.readBoolean();
        if (GameController.inLegion) {
            LegionBuildPanel panel = GameController.legionScreen.getLegionInfoPanel();
            ApplicationPanel info = panel.legionInfo;
            
            GameController.legionScreen.getLegionInfoPanel().pendingReward.setVersion(msg.readLong());
            info.name = msg.readString();
            info.applicantId = msg.readLong();
            info.title = msg.readString();
            info.level = msg.readShort();
            info.createTime = msg.readLong();
            info.lastOnline = msg.readLong();
            info.rankIndex = msg.readShort();
            info.serverId = msg.readShort();
            info.memberCapacity = msg.readShort();
            info.memberCount = msg.readShort();
            info.remark = msg.readString();
            GameController.legionScreen.getLegionInfoPanel().showNotice(info.remark);
            // The note count is a signed byte. Each note is passed to addWinner rather than stored
            // in info.notes.
            byte noteCount = msg.readByte();
            info.notes.clear();
            for(int i = 0; i < noteCount; ++i) {
                String note = msg.readString();
                GameController.legionScreen.getLegionInfoPanel().addWinner(note);
            }

            byte widgetCount = msg.readByte();
            for(int i = 0; i < widgetCount; ++i) {
                RichText lines;
                // RichText objects are reused by index. Each line is laid out with the default
                // metrics at width 280, and any objects beyond widgetCount are removed afterwards
                // from the end.
                if (i < info.widgets.size()) {
                    lines = info.widgets.get(i);
                } else {
                    lines = new RichText();
                    info.widgets.add(lines);
                }
                String text = msg.readString();
                lines.setMarkup(TextMetrics.getDefault(), text, 280);
            }
            if (info.widgets.size() > widgetCount) {
                for(int i = info.widgets.size() - 1; i >= widgetCount; --i) {
                    info.widgets.remove(i);
                }
            }

            panel.refreshMemberList();

            int i = 0;
            // Each applicant record is a short level, a name and an id. A level of -1 ends the
            // list and trims any extra snapshots held from an earlier message.
            do {
                short level = msg.readShort();
                // -1 ends the list
                if (level == -1)
                {
                    if (info.applicants.size() > i) {
                        for (int index = info.applicants.size()-1; index >= i; index--) {
                            info.applicants.remove(index);
                        }
                    }
                    break;
                } 

                ActorSnapshot row;
                if (i < info.applicants.size()) {
                    row = info.applicants.get(i);
                } else {
                    row = new ActorSnapshot();
                    info.applicants.add(row);
                }

                row.level = level;
                row.name = msg.readString();
                row.id = msg.readLong();
                i++;
            } while(true);

            // The build values arrive as byte, long, int, int, int, int. The two exp values go
            // straight into fields, and the other four go through setters before buildLayout runs.
            byte remainingBuilds = msg.readByte();
            long buildCooldown = msg.readLong();
            int firstCost = msg.readInt();
            panel.silverExp = msg.readInt();
            int secondCost = msg.readInt();
            panel.goldExp = msg.readInt();
            panel.setRemainingBuilds(remainingBuilds);
            panel.setBuildCooldown(buildCooldown);
            panel.setBuildCosts(firstCost, secondCost);
            panel.buildLayout();
            panel.header.setProgress(info.lastOnline, info.createTime);

            GameController.legionScreen.switchPanel(panel);
            
            // The modify button is created only when the main player's name equals the legion's
            // title field.
            if (Actor.getMainPlayer().name.equals(panel.legionInfo.title)) {
                GameController.legionScreen.getLegionInfoPanel().createModifyButton();
            }

            TipWindow.disableLayer();
        } else {
            GameController.legionScreen.switchPanel(GameController.legionScreen.getLegionListPanel());
            TipWindow.disableLayer();
        }
    }
    /**
     * The reply to this id, 2809, is decoded by onMessageBoard.
     */
    public void sendExpel(long id) {
        ReplyMessage packet = PacketHandler.newPacket(2809);
        packet.writeLong(id);
        ServerConnection.instance.sendGamePacket(packet);
        TipWindow.enableLayer();
    }

    /**
     * Decodes id 2814, the reply to sendListPageRequest. The page is looked up before reading,
     * using the currently selected entry.
     */
    public void onListPage(ProtocolMessage msg) {
        ApplicationPage page = GameController.legionScreen.getLegionListPanel().getPageData(GameController.legionScreen.getLegionListPanel().currentPage);
    
        // When the player is not in a legion, the cached versions of the info and member panels
        // are reset to 0, and every list entry carries the extra flags byte.
        GameController.inLegion = msg.readBoolean();
        if (!GameController.inLegion) {
            GameController.legionScreen.getLegionInfoPanel().pendingReward.setVersion(0L);
            GameController.legionScreen.getMemberPanel().scrollPanel.setVersion(0L);
        }

        GameController.legionScreen.getLegionListPanel().pageCount = msg.readShort();
        page.scrollArea.setVersion(msg.readLong());
        int count = 0;
        ApplicationPanel entry;
        // alternate flips only when a new panel is created. Newly added panels therefore take
        // turns between true and false, starting with true, and reused panels keep their own
        // value.
        boolean alternate = false;
        do  {
            // A number of -1 ends the list and trims the page's extra panels from the end.
            int number = msg.readInt();
            // -1 ends the list
            if (number == -1)
            {
                if (page.panels.size() > count) {
                    for (int i = page.panels.size()-1; i >= count; i--) {
                        page.panels.remove(i);
                    }
                }
                break;
            } 
            if (count < page.panels.size()) {
                entry = page.panels.get(count);
            } else {
                if (!alternate) {
                    alternate = true;
                } else {
                    alternate = false;
                }
                entry = new ApplicationPanel(alternate);
                entry.setIcons(3996,2541);

                page.panels.add(entry);
            }

            entry.selectedNumber = number;
            entry.applicantId = msg.readLong();
            entry.name = msg.readString();
            entry.level = msg.readShort();
            entry.title = msg.readString();
            entry.memberCount = (short)msg.readByte();
            entry.memberCapacity = (short)msg.readByte();
            // Same flags rule as in onLegionInfo: 0 clears the applied mark, 1 sets it, and any
            // other value leaves it unchanged.
            if (!GameController.inLegion) {
                entry.flags  = msg.readByte();
                if (entry.flags == 0) {
                    entry.setApplied(false);
                } else if (entry.flags == 1) {
                    entry.setApplied(true);
                }
            }
            count++;
        } while(true);

        // Reloads the current page from the data just written, then clears the root's applied mark
        // if it is set.
        GameController.legionScreen.getLegionListPanel().loadPage(GameController.legionScreen.getLegionListPanel().currentPage);
        if (GameController.legionScreen.applicationRoot.isApplied()) {
            GameController.legionScreen.applicationRoot.setApplied(false);
        }
        TipWindow.disableLayer();
    }
    /**
     * Decodes id 2801. On success it marks the selected list entry as applied, if there is one,
     * and reloads the current page.
     */
    public void onApplyResult(ProtocolMessage msg) {
        if (msg.readByte() != 0) {
            FloatingToast.show(msg.readString());
        } else {
            FloatingToast.show("申请成功");
            ApplicationPanel panel = GameController.legionScreen.getLegionListPanel().selectedLegion;
            if (panel != null) {
                panel.setApplied(true);
            }
            GameController.legionScreen.getLegionListPanel().loadPage(GameController.legionScreen.getLegionListPanel().currentPage);
        }

        TipWindow.disableLayer();
    }
    /**
     * Decodes id 2802. On success the toast name is read from selectedEntry after
     * removeSelectedEntry has run. Clearing the member rows makes the next onMemberList build
     * every row anew.
     */
    public void onApproveMember(ProtocolMessage msg) {
        byte flag = msg.readByte();
        if (flag != 0) {
            FloatingToast.show(msg.readString());
        } else {
            GameController.legionScreen.getLegionInfoPanel().removeSelectedEntry();

            String text = "你批准了'"+ GameController.legionScreen.getLegionInfoPanel().selectedEntry.getApplicant().name+ "'加入你的军团";
            FloatingToast.show(text);

            GameController.legionScreen.getMemberPanel().entries.clear();
        }
        TipWindow.disableLayer();
    }

    /**
     * Decodes id 2810. selectedLegion is taken from the list panel before the info-panel entry is
     * removed, and on success its applied mark is cleared if it exists.
     */
    public void onRejectApply(ProtocolMessage msg) {
        byte res = msg.readByte();
        if (res != 0) {
            FloatingToast.show(msg.readString());
        } else {
            ApplicationPanel panel = GameController.legionScreen.getLegionListPanel().selectedLegion;
            GameController.legionScreen.getLegionInfoPanel().removeSelectedEntry();

            String text = "你拒绝了("+ GameController.legionScreen.getLegionInfoPanel().selectedEntry.getApplicant().name+ ")加入你的军团";
            FloatingToast.show(text);
            if (panel != null) {
                panel.setApplied(false);
            }
        }

        TipWindow.disableLayer();
    }

    /**
     * Decodes id 2813. Only success copies the pending notice into legionInfo.remark and stamps
     * lastModifyTime with the local clock. Failure shows the stored remark again, which this
     * handler has not changed.
     */
    public void onPublishNotice(ProtocolMessage msg) {
        byte res = msg.readByte();
        if (res == 0) {
            // success
            GameController.legionScreen.getLegionInfoPanel().legionInfo.remark = GameController.legionScreen.getLegionInfoPanel().notice;
            GameController.legionScreen.getLegionInfoPanel().showNotice(GameController.legionScreen.getLegionInfoPanel().notice);
            String text = "公告发布成功!";
            FloatingToast.show(text);
            GameController.legionScreen.getLegionInfoPanel().lastModifyTime = System.currentTimeMillis();
        } else {
            // failure: restore the previous notice
            GameController.legionScreen.getLegionInfoPanel().showNotice(GameController.legionScreen.getLegionInfoPanel().legionInfo.remark);
            FloatingToast.show(msg.readString());
        }

        TipWindow.disableLayer();
    }

    /**
     * Decodes id 2809. Both leading bytes must be 0 for the success path, and each failure path
     * reads one error string. On success the last text line is replaced, if any lines exist, and a
     * member-list request goes out whose reply, id 2803, lands in onMemberList.
     */
    public void onMessageBoard(ProtocolMessage msg) {
        byte status = msg.readByte();

        if (status == 0) {
            // success
            int result = msg.readByte();
            if (result == 0) {
                String text = msg.readString();
                LegionBuildPanel panel = GameController.legionScreen.getLegionInfoPanel();
                ApplicationPanel info = GameController.legionScreen.getLegionInfoPanel().legionInfo;
                if (info.widgets.size() > 0) {
                    info.widgets.get(info.widgets.size()-1).setMarkup(TextMetrics.getDefault(), text, 280);
                }

                panel.refreshMemberList();

                sendLegionInfoRequest(GameController.legionScreen.getMemberPanel().scrollPanel.getVersion());
            } else {
                FloatingToast.show(msg.readString());
            }
        } else {
            FloatingToast.show(msg.readString());
        }

        TipWindow.disableLayer();
    }

    /**
     * Decodes id 2812. On success it asks for a fresh member list, then adds or removes the name
     * of the member held in selected2, depending on the role saved by sendTransferLeader.
     */
    public void onTransferLeader(ProtocolMessage msg) {
        byte res = msg.readByte();
        if (res == 0) {
            // success
            String text = "转让或者任命成功!";
            FloatingToast.show(text);

            sendLegionInfoRequest(GameController.legionScreen.getMemberPanel().scrollPanel.getVersion());

            String toUserName = GameController.legionScreen.getMemberPanel().selected2.getMember().name;
            if (role == 4) {
                GameController.legionScreen.getLegionInfoPanel().addWinner(toUserName);
            } else {
                if (GameController.legionScreen.getLegionInfoPanel().hasWinner(toUserName)) {
                    GameController.legionScreen.getLegionInfoPanel().removeWinner(toUserName);
                }
            }
        } else {
            // failure
            FloatingToast.show(msg.readString());
        }

        TipWindow.disableLayer();
    }
    
    /**
     * Sends each inbound id to its decoder and returns false for any id not listed, leaving that
     * message unread.
     */
    public boolean dispatchMessage(ProtocolMessage msg) {
        boolean flag = true;
        switch(msg.getId()) {
            case 2800:
                this.onCreateLegionResult(msg);
                break;
            case 2801:
                this.onApplyResult(msg);
                break;
            case 2802:
                this.onApproveMember(msg);
                break;
            case 2803: 
                this.onMemberList(msg);
                break;
            case 2804:
                this.onLegionSnapshot(msg);
                break;
            case 2805:
                this.onApplyLeader(msg);
                break;
            case 2808:
                this.onLegionInfo(msg);
                break;
            case 2809: 
                this.onMessageBoard(msg);
                break;
            case 2810: 
                this.onRejectApply(msg);
                break;
            case 2811:
                this.onLeaveLegion(msg);
                break;
            case 2812:
                this.onTransferLeader(msg);
                break;
            case 2813:
                this.onPublishNotice(msg);
                break;
            case 2814:
                this.onListPage(msg);
                break;
            case 2815: {
                // Reads nothing from the message. It activates guide task 144 and refreshes the
                // info and member panels when they exist.
                Widget task = GuideManager.instance.getTaskUi((short) 144);
                if (task != null) {
                    task.setActive(true);
                }
                LegionBuildPanel panel = GameController.legionScreen.getLegionInfoPanel();
                if (panel != null) {
                    panel.refreshMemberList();
                }
                
                MemberListScreen screen = GameController.legionScreen.getMemberPanel();
                if (screen != null) {
                    screen.scrollToTop();
                }

                break;
            }
            case 2816: 
                this.onNotifyEvent(msg);
                break;
            case 2817:
                GameController.legionScreen.getLegionInfoPanel().addChildListener(msg);
                break;
            case 2818: 
                this.onLegionLevelUp(msg);
                break;
            case 2819: {
                // The message is forwarded only when isSelected returns a screen, so otherwise it
                // stays unread.
                LegionInfoScreen screen = GameController.legionScreen.isSelected();
                if (screen != null) {
                    screen.addChildListener(msg);
                }
                break;
            }
            case 2820: {
                LegionInfoScreen screen = GameController.legionScreen.isSelected();
                if (screen != null) {
                    screen.removeChildListener(msg);
                }
                break;
            }
            // Ids 2850 to 2853 dismiss all tip windows instead of lowering the layer, then pass
            // the message to the worship panel if one exists.
            case 2850:   {
                TipWindow.dismissAll();
                WorshipPanel screen = GameController.legionScreen.getMapPanel();
                if (screen != null) {
                    screen.readWorshipInfo(msg);
                }

                break;
            }
            case 2851:   {
                TipWindow.dismissAll();
                WorshipPanel screen = GameController.legionScreen.getMapPanel();
                if (screen != null) {
                    screen.readWorshipResult(msg);
                }

                break;
            }
            case 2852:   {
                TipWindow.dismissAll();
                WorshipPanel screen = GameController.legionScreen.getMapPanel();
                if (screen != null) {
                    screen.readWorshipUpdate(msg);
                }

                break;
            }
            case 2853:   {
                TipWindow.dismissAll();
                WorshipPanel screen = GameController.legionScreen.getMapPanel();
                if (screen != null) {
                    screen.readNotice(msg);
                }
                break;
            }
            case 2860:
                // The cast works only because the message object is also a DataReader.
                this.forwardToLegion((DataReader) msg);
                break;
            case 2861:
                TipWindow.dismissAll();
                this.onSelectResult((DataReader) msg);
                break;
            default:
                flag = false;
        }

        return flag;
    }
    /**
     * Decodes id 2805. After status 0, a second byte of 1 brings a server text that is shown
     * instead of the fixed success toast.
     */
    void onApplyLeader(ProtocolMessage msg) {
        if (msg.readByte() == 0) {
            // success
            if (msg.readByte() == 1) {
                FloatingToast.show(msg.readString());
            } else {
                String text = "申请团长成功!";
                FloatingToast.show(text);
            }
        } else {
            // failure
            FloatingToast.show(msg.readString());
        }

        TipWindow.disableLayer();
    }
    /**
     * Decodes id 2816. All three fields are read before the branch, so the message is consumed for
     * every type. Type 1 marks the player as in a legion, type 2 removes the legion from
     * legionsById and clears its applied mark, and any other type only shows the text.
     */
    void onNotifyEvent(ProtocolMessage msg) {
        byte type = msg.readByte();
        String text = msg.readString();
        long legionId = msg.readLong();
        if (type == 1) {
            GameController.inLegion = true;
        } else if (type == 2) {
            ApplicationPanel panel = GameController.legionScreen.getLegionListPanel().legionsById.remove(legionId);
            if (panel != null) {
                panel.setApplied(false);
            } 
        }
        FloatingToast.show(text);
    }
    /**
     * Decodes id 2818. The three values are always read, but they are written to the info panel
     * only while the legion screen is enabled. The announcement is passed to the message handler
     * with the first argument 32 in every case.
     */
    void onLegionLevelUp(ProtocolMessage msg) {
        short lv = msg.readShort();
        long lastOnline = msg.readLong();
        long createTime = msg.readLong();
        if (GameController.legionScreen.isEnabled()) {
            GameController.legionScreen.getLegionInfoPanel().legionInfo.level  = lv;
            GameController.legionScreen.getLegionInfoPanel().legionInfo.lastOnline = lastOnline;
            GameController.legionScreen.getLegionInfoPanel().legionInfo.createTime = createTime;
        }
        String curr = "同心协力，众志成城，军团升到"+lv+"级了！";
        GameController.messageHandler.formatMessage(32,curr);
    }
    /**
     * A result of 1 carries a tip string. Any other value shows the fixed success text and reads
     * nothing more.
     */
    private void onSelectResult(DataReader reader) {
        byte result = reader.readByte();
        if (result == 1) {
            String tip = reader.readString();
            FloatingToast.show(tip);
        } else {
            String text = "选号成功！";
            FloatingToast.show(text);
        }
    }

    /**
     * Handles id 2860 by passing the reader to the info panel, or by leaving it unread when there
     * is no panel.
     */
    private void forwardToLegion(DataReader reader) {
        LegionBuildPanel panel = GameController.legionScreen.getLegionInfoPanel();
        if (panel != null) {
            panel.addChildListener(reader);
        }
    }
}
