/*
 * Shows two task lists, accepted and available, behind two tab buttons, reusing rows across
 * refreshes. setTab records the wanted tab and sends a request. addChildListener reads both lists
 * from the reply, resizing each to the received count while reusing existing TaskChain objects,
 * and refreshTab then shows the list named by currentTab. showList puts one TaskRow per task into
 * the scroll container; TaskTabListener calls it directly when a tab is pressed.
 */
package com.game.rank;

import com.app.GameMain;
import com.app.TipWindow;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.app.task.TaskChain;
import com.a.ui.CommonUtils;
import com.a.ui.LabelButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.ShellWidget;

import java.util.ArrayList;

public class TaskPanel extends ShellWidget {
    public ArrayList<TaskChain> acceptedTasks;
    public ArrayList<TaskChain> availableTasks;
    ArrayList<TaskRow> rows;
    ButtonGroup tabButtons;
    /**
     * 206 means the accepted list and 207 the available list; refreshTab treats any other value as
     * 206.
     */
    int currentTab;
    static final String[] TAB_TITLES = { "已接任务", "可接任务" };
    private GridScrollPanel rowContainer;
    private final PointerAdapter tabListener;

    public TaskPanel() {
        this.acceptedTasks = new ArrayList<TaskChain>(20);
        this.availableTasks = new ArrayList<TaskChain>(20);
        this.rows = new ArrayList<TaskRow>(20);
        this.tabButtons = new ButtonGroup();
        this.rowContainer = null;
        this.tabListener = new TaskTabListener(this);
        this.rowContainer = new GridScrollPanel();
        this.rowContainer.setPosition(180, 15);
        this.rowContainer.setSize(580, 336);
        this.addChild(this.rowContainer);
        this.addTabs();
    }

    public void addChildListener(ProtocolMessage msg) {
        int availableIndex = 0;
        // Counts are shorts; a zero or negative count reads no records, and the trim below then
        // empties the list.
        short acceptedCount = msg.readShort();
        for (int i = 0; i < acceptedCount; ++i) {
            TaskChain task;
            if (i < this.acceptedTasks.size()) {
                task = this.acceptedTasks.get(i);
            } else {
                task = new TaskChain();
                this.acceptedTasks.add(task);
            }
            task.setCount(msg.readInt());
            task.setTitle(msg.readString());
            // Each record is read as int, string, byte, in that order. The int goes to setCount
            // and later becomes the row's task id.
            task.setState(msg.readByte());
        }
        if (this.acceptedTasks.size() > acceptedCount) {
            // Removes from the end down to the count; for example, with five tasks and a count of
            // 3, indexes 4 and then 3 are removed.
            for (int i = this.acceptedTasks.size(); --i >= acceptedCount;) {
                this.acceptedTasks.remove(i);
            }
        }
        short availableCount = msg.readShort();
        for (; availableIndex < availableCount; ++availableIndex) {
            TaskChain task;
            if (availableIndex < this.availableTasks.size()) {
                task = this.availableTasks.get(availableIndex);
            } else {
                task = new TaskChain();
                this.availableTasks.add(task);
            }
            task.setCount(msg.readInt());
            task.setTitle(msg.readString());
            task.setState(msg.readByte());
        }
        if (this.availableTasks.size() > availableCount) {
            for (int i = this.availableTasks.size(); --i >= availableCount;) {
                this.availableTasks.remove(i);
            }
        }
        this.refreshTab();
    }

    @Override
    public void drawSelf(final Graphics g, final int x, final int y, final int clip) {
        // The scene is drawn in the left column, 160 px wide and inset 20 px; the row container
        // starts at x 180 beside it.
        GameMain.getInstance().drawScene(g, 20 + x, 20 + y, 160, this.height - 40);
    }

    void showList(final ArrayList<TaskChain> list) {
        this.rowContainer.removeAllChildren();
        // An empty list leaves the container empty but still records which tab is current; no tab
        // button is reselected here.
        if (CommonUtils.isListEmpty(list)) {
            if (list == this.acceptedTasks) {
                this.currentTab = 206;
            } else if (list == this.availableTasks) {
                this.currentTab = 207;
            }
        } else {
            if (list == this.acceptedTasks) {
                this.tabButtons.getButton(0).setSelected(true);
                this.currentTab = 206;
            } else if (list == this.availableTasks) {
                this.tabButtons.getButton(1).setSelected(true);
                this.currentTab = 207;
            }
            int size = list.size();
            int stripe = 0;
            for (int i = 0; i < size; ++i) {
                // stripe becomes 1 on rows 0, 2, 4, which get image 2590 as a background.
                if (stripe == 0) {
                    stripe = 1;
                } else {
                    stripe = 0;
                }
                TaskChain task = list.get(i);
                TaskRow row;
                if (i < this.rows.size()) {
                    row = this.rows.get(i);
                } else {
                    row = new TaskRow(this);
                    this.rows.add(row);
                }
                if (stripe != 0) {
                    row.setImageIds(2590, 3617);
                } else {
                    row.setImageIds(-1, 3617);
                }
                row.setSize(580, 48);
                // Rows are added again each time because removeAllChildren detached them above.
                this.rowContainer.addChild(row);
                row.bind(task);
            }
            // Surplus rows are dropped from the pool; they were not added to the container on this
            // pass.
            if (this.rows.size() > size) {
                for (int i = this.rows.size(); --i >= size;) {
                    this.rows.remove(i);
                }
            }
            this.rowContainer.setLayoutMode(1);
            this.rowContainer.layoutWithoutSpacing(100, 1);
        }
    }

    void addTabs() {
        for (int i = 0; i < TaskPanel.TAB_TITLES.length; ++i) {
            final LabelButton tab = new LabelButton();
            tab.setImageIds(3704, 2142);
            tab.setText(TaskPanel.TAB_TITLES[i]);
            tab.setSize(130, tab.getHeight());
            this.addChild(tab);
            tab.setGroup(this.tabButtons);
            // The tag is the index that TaskTabListener switches on: 0 for accepted, 1 for
            // available.
            tab.setTag(i);
            tab.addInputListener(this.tabListener);
            // With a tab 40 px high, tab 0 sits at y 95 and tab 1 at y 205.
            tab.setPosition(30, (70 + tab.getHeight()) * i + 95);
        }
    }

    void sendRequest(final int code) {
        // Sends packet 6012 with no body and shows the TipWindow layer while the reply is awaited.
        final ReplyMessage request = PacketHandler.newPacket(6012);
        ServerConnection.instance.sendGamePacket(request);
        TipWindow.enableLayer();
    }

    void refreshTab() {
        switch (this.currentTab) {
            case 206:
                this.tabButtons.getButton(0).setSelected(true);
                this.showList(this.acceptedTasks);
                break;
            case 207:
                this.tabButtons.getButton(1).setSelected(true);
                this.showList(this.availableTasks);
                break;
            default:
                this.tabButtons.getButton(0).setSelected(true);
                this.showList(this.acceptedTasks);
                break;
        }
    }

    public void setTab(final int tab) {
        // currentTab is stored before the request, so refreshTab on the reply shows the chosen
        // list.
        this.currentTab = tab;
        switch (this.currentTab) {
            case 206:
                this.sendRequest(206);
                break;
            case 207:
                this.sendRequest(207);
                break;
            default:
                this.sendRequest(206);
                break;
        }
    }

}
