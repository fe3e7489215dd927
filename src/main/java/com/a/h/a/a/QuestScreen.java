/*
 * Runs an 800x480 quest window that keeps one page per server-listed category and routes taps and
 * server replies to the selected category. Showing it either sends list request 12000 the first
 * time or selects the stored id. The list reply (addChildListener) builds the pages, then selects.
 * Selecting calls openTask, which attaches a shared panel or sends 12001 or 12003.
 * removeChildListener refills the task list and requests the chosen task with 12002. Every
 * outbound request enables the TipWindow layer, and every reply handler disables it.
 */
package com.a.h.a.a;

import com.game.rank.SkillPanel;
import com.game.rank.TaskPanel;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.ui.AnimMath;
import com.app.TipWindow;
import com.app.FloatingToast;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.PageContainer;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceManager;

public class QuestScreen extends SceneView {
    /**
     * Shared panels created once here; openTask attaches itemPanel for ids 179, 204, 206, 207 and
     * detailPanel for 202 to the current page.
     */
    public TaskPanel itemPanel;

    public SkillPanel detailPanel;

    public QuestScreen() {
        super();
        setSize(800, 480);
        center();
        addChild(entryList);
        detailPanel = new SkillPanel();
        detailPanel.setSize(773, 375);
        itemPanel = new TaskPanel();
        itemPanel.setSize(773, 375);
    }

    /**
     * Does nothing unless the entry's throttle reports due. Id 228 sends 12001, and any unlisted
     * id sends 12003 only while the entry's goal groups are not loaded. The indexOfChild checks
     * keep a shared panel from being added twice to one page.
     */
    private void openTask(TaskEntry c) {
        if (c.counter.isDue()) {
            switch(c.taskId){
                case 179:
                case 207:
                case 206:
                case 204:
                    itemPanel.setTab(c.taskId);
                    if(getListContainer().indexOfChild(itemPanel)==-1){
                    getListContainer().addChild(itemPanel);
                    };
                    break;
                  case 202:
                    detailPanel.refresh();
                    if(getListContainer().indexOfChild(detailPanel)==-1){
                        getListContainer().addChild(detailPanel);
                    }
                    break;
                    case 228:
                    requestDetail();
                    break;
                default:
                    if (!c.loaded) {
                        requestFinish(c.taskId);
                    }
                    break;
            }

        }
    }

    /**
     * Linear search of the pages for this id; a match becomes the selection, its page is shown and
     * it is opened. The screen is made visible through super.setShown, because this class's
     * override would route back here and recurse, and this happens even when no page matches.
     */
    private void selectEntry(short id) {
        for (int i = 0; i < entryList.getChildCount(); i++) {
            TaskEntry c = (TaskEntry) entryList.getSlot(i).button;
            if (c.taskId == id) {
                selectedEntry = c;
                if (pendingId != 0) {
                    selectedEntry.counter.reset();
                }
                entryList.selectPage(selectedEntry.index, true);
                openTask(selectedEntry);
                break;
            }
        }
        super.setShown(true);
    }

    /**
     * Every panel is attached into the widget of the currently selected page.
     */
    private Widget getListContainer() {
        return entryList.getCurrentSlot().element;
    }

    private void showDetail() {
        selectedEntry.detail.attachTo(getListContainer());
        selectedEntry.detail.clearGroups();
        selectedEntry.detail.clearGoals();
    }

    /**
     * Lays out the groups, selects the first and shows its goals, so it requires loadGroups to
     * have added at least one group.
     */
    private void fillDetail() {
        selectedEntry.detail.resetGoals();
        selectedEntry.detail.groupView.selectIndex(0);
        selectedEntry.detail.showGroup((TaskGroup) selectedEntry.detail.groupView.getButton(0));
        selectedEntry.detail.refreshGoals();
    }

    /**
     * Reads an int count, then that many (title, short id) pairs, and makes a tab plus an empty
     * 773x375 page for each. Tab i goes to x = (tabWidth + 20) * i + 20, so with 100-wide tabs the
     * third tab sits at 260. It then selects the stored id and sets initialized, so later shows
     * skip the list request.
     */
    public void addChildListener(ProtocolMessage protocolMessage) {
        TipWindow.disableLayer();
        int count = protocolMessage.readInt();
        for (int i = 0; i < count; i++) {
            String title = protocolMessage.readString();
            short taskId = protocolMessage.readShort();
            TaskEntry entry = new TaskEntry(taskId, title, i);
            ShellWidget page = new ShellWidget();
            entryList.addPage(entry, page);
            entry.setPosition((entry.getWidth() + 20) * i + 20, 20);
            page.setSize(773, 375);
            page.setPosition(13, 80);
        }
        selectEntry(selectedId);
        initialized = true;
    }

    @Override
    public void onPress(Widget widget, TouchEvent touchEvent) {
        // Taps outside close the window. Other non-tab taps go to the detail panel first and reach
        // the task list only if it did not handle them. A tap on a different tab switches category
        // and keeps its id for the next show.
        if (AnimMath.isOutsideTap(touchEvent, this, 80)) {
            setShown(false);
        } else if (!(widget instanceof TaskEntry)) {
            if (!selectedEntry.detail.handleSelect(widget, touchEvent)) {
                selectedEntry.taskList.handleSelect(widget, touchEvent);
            }
        } else if (selectedEntry != widget) {
            selectedEntry = (TaskEntry) widget;
            selectedId = selectedEntry.taskId;
            openTask(selectedEntry);
        }
    }

    @Override
    public void onShow() {
    }

    /**
     * Clearing every loaded flag makes the next open of a category send 12003 again. The popup is
     * hidden only when one exists.
     */
    @Override
    public void hide() {
        for (int i = 0; i < entryList.getChildCount(); i++) {
            ((TaskEntry) entryList.getSlot(i).button).loaded = false;
        }
        if (detailPanel.popup != null) {
            detailPanel.popup.setEnabled(false);
            detailPanel.popup.setShown(false);
        }
    }

    @Override
    protected void drawSelf(Graphics g, int x, int y, int z) {
        super.drawSelf(g, x, y, z);
        ResourceManager.getInstance().getSlot(3045).drawAligned(g, x, y, 0);
    }

    /**
     * Showing goes through setSelectedId, with 228 as the default when nothing was chosen, and the
     * window becomes visible inside selectEntry. Hiding goes straight to the base class.
     */
    @Override
    public void setShown(boolean show) {
        if (show) {
            if (selectedId == 0) {
                setSelectedId((short) 228);
            } else {
                setSelectedId(selectedId);
            }
        } else {
            super.setShown(show);
        }
    }

    /**
     * Before the first list reply this only stores the id and sends 12000; addChildListener
     * selects the id once the list arrives.
     */
    public void setSelectedId(short selectedId) {
        this.selectedId = selectedId;
        if (!initialized) {
            requestList();
        } else {
            selectEntry(this.selectedId);
        }
    }

    /**
     * Rebuilds the selected category's task list from records of (short id, title, description,
     * done flag, short status), ended by id -1, and mirrors each record into the daily goal panel.
     * The task with id pendingId is chosen first, else the first done task, else the first task.
     * That task is highlighted, scrolled to the top, and its detail is requested with 12002.
     * pendingId is reset to 0 in every case.
     */
    public void removeChildListener(ProtocolMessage protocolMessage) {
        TipWindow.disableLayer();
        selectedEntry.taskList.selectedTask = null;
        selectedEntry.taskList.attachTo(getListContainer());
        GridScrollPanel gridScrollPanel = selectedEntry.taskList.taskScroll;
        gridScrollPanel.removeAllChildren();
        selectedEntry.taskList.taskListView.clear();
        if (GameController.dailyGoalPanel != null) {
            GameController.dailyGoalPanel.resetCount();
        }
        short taskId;
        boolean flag = false;
        while ((taskId = protocolMessage.readShort()) != -1) {
            String title = protocolMessage.readString();
            String desc = protocolMessage.readString();
            boolean done = protocolMessage.readBoolean();
            short status = protocolMessage.readShort();
            TaskItem newItem = new TaskItem(gridScrollPanel, title, desc, done, taskId);
            gridScrollPanel.addChild(newItem);
            newItem.setGroup(selectedEntry.taskList.taskListView);
            if (newItem.taskId == pendingId) {
                selectedEntry.taskList.selectedTask = newItem;
                flag = true;
            }
            GameController.dailyGoalPanel.addTargetEntry(title, desc, status, done);
        }

        if (GameController.dailyGoalPanel != null) {
            GameController.dailyGoalPanel.layoutGoalList();
        }

        if (gridScrollPanel.getChildCount() > 0) {
            if (!flag) {
                for (int i = 0; i < gridScrollPanel.getChildCount(); i++) {
                    TaskItem taskItem = (TaskItem) gridScrollPanel.getChild(i);
                    if (taskItem.done) {
                        selectedEntry.taskList.selectedTask = taskItem;
                        break;
                    }
                }
            }
            if (selectedEntry.taskList.selectedTask == null) {
                selectedEntry.taskList.selectedTask = (TaskItem) gridScrollPanel.getChild(0);
            }
            selectedEntry.taskList.selectedTask.setSelected(true);
            selectedEntry.taskList.layoutTasks();
            gridScrollPanel.setScrollOffset(0, -selectedEntry.taskList.selectedTask.getY());
            requestReward(selectedEntry.taskList.selectedTask.taskId);
        }
        pendingId = 0;
    }

    public void requestReward(short taskId) {
        ReplyMessage protocolMessage = PacketHandler.newPacket(12002);
        protocolMessage.writeShort(taskId);
        ServerConnection.instance.sendGamePacket(protocolMessage);
        TipWindow.enableLayer();
    }

    public void requestFinish(short taskId) {
        ReplyMessage protocolMessage = PacketHandler.newPacket(12003);
        protocolMessage.writeShort(taskId);
        ServerConnection.instance.sendGamePacket(protocolMessage);
        TipWindow.enableLayer();
    }

    /**
     * Reads a title, a done flag and a counted reward list of (int id, name, int count) entries.
     * Two extra strings follow a reward only when its count is 0 or less, so reading them in other
     * cases would shift every later field. The result is stored on the selected task as a
     * TaskInfo, and the reward view is rebuilt from it.
     */
    public void loadTaskDetail(ProtocolMessage protocolMessage) {
        TipWindow.disableLayer();
        String title = protocolMessage.readString();
        boolean done = protocolMessage.readBoolean();
        int rewardCount = protocolMessage.readInt();
        RewardItem[] rewards = new RewardItem[rewardCount];
        for (int i = 0; i < rewardCount; i++) {
            int rewardId = protocolMessage.readInt();
            String name = protocolMessage.readString();
            int count = protocolMessage.readInt();
            String detailText = null;
            String extraText = null;
            if (count <= 0) {
                detailText = protocolMessage.readString();
                extraText = protocolMessage.readString();
            }
            rewards[i] = new RewardItem(rewardId, name, count, detailText, extraText);
        }


        TaskInfo taskInfo = new TaskInfo(done, title, rewards);
        selectedEntry.taskList.selectedTask.addChild(taskInfo);
        selectedEntry.taskList.buildRewards(selectedEntry.taskList.selectedTask);
    }

    public void requestCollect(short taskId) {
        ReplyMessage protocolMessage = PacketHandler.newPacket(12005);
        protocolMessage.writeShort(taskId);
        ServerConnection.instance.sendGamePacket(protocolMessage);
        TipWindow.enableLayer();
    }

    /**
     * A result byte of 0 means success. The detail panel is attached and cleared, then groups are
     * read as a name and goal count, and each goal as (label, short id, int, name, detail,
     * reward). The int becomes the goal's icon slot, the name its caption and the label its title.
     * Any other result shows the trailing string as a toast and leaves the panel unchanged.
     */
    public void loadGroups(ProtocolMessage protocolMessage) {
        TipWindow.disableLayer();
        byte result = protocolMessage.readByte();
        if (result == 0) {
            showDetail();
            short groupCount = protocolMessage.readShort();
            for (int i = 0; i < groupCount; i++) {
                String name = protocolMessage.readString();
                TaskGroup questDetailGroup = new TaskGroup(name);
                selectedEntry.detail.addGroup(questDetailGroup);
                short itemCount = protocolMessage.readShort();
                for (int j = 0; j < itemCount; j++) {
                    String label = protocolMessage.readString();
                    Short goalId = protocolMessage.readShort();
                    int goalCount = protocolMessage.readInt();
                    String name2 = protocolMessage.readString();
                    String goalDetail = protocolMessage.readString();
                    String goalReward = protocolMessage.readString();
                    GoalItem questDetailGoal = new GoalItem(name2, goalId.shortValue(), goalCount, label, goalDetail, goalReward);
                    questDetailGroup.goals.add(questDetailGoal);
                }
            }
            fillDetail();
            // While this flag stays set, openTask does not send 12003 for this entry; hide clears
            // it.
            selectedEntry.loaded = true;
        } else {
            FloatingToast.show(protocolMessage.readString());
        }
    }

    public void requestList() {
        ReplyMessage protocolMessage = PacketHandler.newPacket(12000);
        ServerConnection.instance.sendGamePacket(protocolMessage);
        TipWindow.enableLayer();
    }
    public void requestDetail() {
        ReplyMessage protocolMessage = PacketHandler.newPacket(12001);
        ServerConnection.instance.sendGamePacket(protocolMessage);
        TipWindow.enableLayer();
    }


    /**
     * Id of the task to prefer when the task list is rebuilt; 0 means none.
     */
    private short pendingId;


    /**
     * Calls TaskListPanel.selectTask on the current task, which removes that task from the list
     * and picks another.
     */
    public void refreshCurrent() {
        selectedEntry.taskList.selectTask(selectedEntry.taskList.selectedTask);
    }

    /**
     * Category to select on the next show; while it is 0, setShown uses 228.
     */
    private short selectedId;

    private PageContainer entryList = new PageContainer();

    /**
     * Set by the first list reply; nothing in this class clears it, so the list is fetched once.
     */
    private boolean initialized;


    TaskEntry selectedEntry;
}
