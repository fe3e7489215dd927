/*
 * Pop-up menu of actions on another player, showing one of three label sets through a single
 * MenuDialog. addFriend and setTarget store the target in info and show friendMenuItems, which
 * FriendMenuClickHandler handles. handleMentorAction shows playerMenuItems or apprenticeMenuItems
 * for the selected friend row, which PlayerMenuClickHandler handles. Both handlers match a pressed
 * label against these arrays by index, so entries must keep their positions.
 */
package com.app.social2;

import com.app.Action;
import com.app.MenuDialog;
import com.a.game.Actor;
import com.a.game.ActorSnapshot;
import com.a.net.GameController;
import com.a.ui.CommonUtils;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.scene.event.PointerListener;

public class PlayerMenu implements Action {
    /**
     * PlayerMenuClickHandler checks by index: index 5 opens the delete confirmation and index 4
     * sends a mentor request.
     */
    static final String[] playerMenuItems = {"送花", "查看信息",
            "私密聊天", "发送邮件", "建立师徒", "删除好友", "加入黑名单"};

    static final String[] apprenticeMenuItems = {"送花", "发送邮件", "扔鸡蛋"};
    static final String[] friendMenuItems = {"加为好友", "查看信息",
            "私密聊天", "发送邮件", "送花", "扔鸡蛋"};
    MenuDialog menuDialog=new MenuDialog();
    Actor info;
    /**
     * Starts at -1; in the code here only DeleteConfirmCallback assigns it.
     */
    public byte mode=-1;

    public final PointerAdapter playerMenuListener = new PlayerMenuClickHandler(this);

    private final PointerListener friendMenuListener = new FriendMenuClickHandler(this);

    public PlayerMenu() {
        menuDialog.setListener(this);
    }

    /**
     * Runs as the dialog's listener; deselects the friend row and, while the relation screen is
     * enabled, clears the mentor panel highlight.
     */
    @Override
    public void onConfirm() {
        if (GameController.relationScreen.relationPanel.selectedRow != null) {
            GameController.relationScreen.relationPanel.selectedRow.setSelected(false);
        }
        if(GameController.relationScreen.isEnabled()){
            GameController.relationScreen.mentorPanel.setSelectedFlag(false);
        }
    }

    public void addFriend(long id, String name) {
        if (CommonUtils.isEmptyString(name)) {
            // A null or empty name throws before info is replaced, so the previous target is kept.
            throw new NullPointerException();
        }
        info = new ActorSnapshot();
        info.id = id;
        info.name = name;
        // The menu title is the name passed in.
        menuDialog.show(info.name,  friendMenuItems, friendMenuListener);
    }

    public void setTarget(Actor other) {
        if (other == null) {
            throw new NullPointerException();
        }
        this.info = other;
        menuDialog.show(info.name,  friendMenuItems, friendMenuListener);
    }

    /**
     * Shows a menu only when a friend row is selected and its typeCode is 1 or 2; any other
     * value shows nothing. Both variants share playerMenuListener.
     */
    public void handleMentorAction() {
        final FriendRow row = GameController.relationScreen.relationPanel.selectedRow;
        if (row != null) {
            byte role=row.getFriend().typeCode;
            String name=row.getFriend().name;
            switch (role) {
                case 1:
                    menuDialog.show(name,  playerMenuItems, playerMenuListener);
                    break;
                case 2:
                    menuDialog.show(name,  apprenticeMenuItems, playerMenuListener);
                    break;
                default:
                    break;
            }
        }
    }


}
