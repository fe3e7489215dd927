/*
 * Keeps a registry of feature entries read from server messages and places their icons in one of
 * three main-panel areas: the item grid, the city panel or the component list. readTasks builds
 * entries and widgets from a full list. readTaskStates and updateTask change the enabled state of
 * known entries. showTask and hideTask attach or detach icons, and a child's request is routed to
 * its parent's icon. Entries, widgets and parent-children lists live in maps on the one shared
 * instance, which registers itself as a session listener so that each load and unload clears them.
 */
package com.a.l.systemevent;

import com.a.net.GameController;
import com.game.session.DataListener;
import com.game.session.Game;
import com.a.ui.CommonUtils;
import com.app.ui.widget.Widget;
import com.cyvolia.util.collect.IntHashMap;
import com.cyvolia.download.net.ProtocolMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GuideManager
  implements DataListener
{
  /**
   * Single shared instance; building it registers it with Game as a data listener.
   */
  public static final GuideManager instance = new GuideManager();
  /**
   * Feature entries keyed by feature id, filled only through cacheNode, so the first entry stored
   * for an id stays.
   */
  private IntHashMap<FeatureEntry> nodePool = new IntHashMap(100);
  /**
   * Maps a parent feature id to that parent's children list; readTaskStates checks these lists to
   * remove parents left with no children.
   */
  public HashMap<Short, ArrayList<FeatureEntry>> childrenMap = new HashMap();
  /**
   * Widgets created here for feature ids that the fixed cases in getTaskUi do not cover.
   */
  private HashMap<Short, Widget> taskUiMap = new HashMap();
  public ArrayList<SystemEventView> activeTasks = new ArrayList();
  
  private GuideManager()
  {
    Game.addListener(this);
  }
  
  /**
   * Stores item only when no entry exists for id; with a duplicate id the earlier entry is kept
   * and item is ignored.
   */
  private void cacheNode(short id, FeatureEntry item)
  {
    FeatureEntry currentItem = getNode(id);
    if (currentItem == null) {
      this.nodePool.put(id, item);
    }
  }
  
  /**
   * Hides every active event view before the lists and maps are cleared, so no view stays shown
   * after its tracking is dropped.
   */
  private void reset()
  {
    for (SystemEventView task : this.activeTasks) {
      task.setShown(false);
    }
    this.activeTasks.clear();
    this.nodePool.clear();
    this.taskUiMap.clear();
    this.childrenMap.clear();
  }
  
  private void registerTaskUi(FeatureEntry item)
  {
    if (!this.taskUiMap.containsKey(item.featureId))
    {
      Widget taskUi = new Widget(item.featureId);
      taskUi.bind(item);
      this.taskUiMap.put(item.featureId, taskUi);
    }
  }
  
  /**
   * Reads the id, description and enabled flag, then hands the same message to the tip panel, so
   * these reads must stay in wire order. If the feature has a widget, a non-empty description
   * replaces its text and sets tip visibility. The widget is then activated, and for entries in
   * area 2 or 3 movement stops and the panel areas relayout. Returns the id for addTaskFromStream.
   */
  private Short applyTaskUpdate(ProtocolMessage data)
  {
    short taskId = data.readShort();
    String description = data.readString();
    boolean enabled = data.readBoolean();
    
    GameController.mainPanel.tipPanel.showFromMessage(data);
    
    FeatureEntry item = getNode(taskId);
    Widget taskUi = getTaskUi(taskId);
    if (taskUi != null)
    {
      if (!CommonUtils.isEmptyString(description))
      {
        taskUi.setText(description);
        GameController.mainPanel.tipPanel.setTipVisible(enabled);
      }
      taskUi.setActive(true);
      if ((item != null) && ((item.getUiArea() == 2) || (item.getUiArea() == 3)))
      {
        GameController.heroWalker.stopMoving();
        GameController.autoPathWalker.stop();
        GameController.mainPanel.refresh();
        GameController.mainPanel.cityPanel.relayout();
        GameController.mainPanel.componentList.relayout();
      }
    }
    return Short.valueOf(taskId);
  }
  
  /**
   * Ids 172 to 177 resolve to fixed main-panel widgets, and 204 gives null after logging. Every
   * other id is looked up in taskUiMap and gives null when no widget was registered.
   */
  public Widget getTaskUi(short taskId)
  {
    Widget taskUi = null;
    // these features use fixed icons of the main panel
    switch (taskId)
    {
    case 172: 
      taskUi = GameController.mainPanel.messageBox;
      break;
    case 173: 
      taskUi = GameController.mainPanel.trainingPanel;
      break;
    case 174: 
      taskUi = GameController.mainPanel.statusPanel;
      break;
    case 175: 
      taskUi = GameController.mainPanel.returnPanel;
      break;
    case 176: 
      taskUi = GameController.mainPanel.fieldPanel;
      break;
    case 177: 
      taskUi = GameController.mainPanel.routeDialog;
      break;
    case 204: 
      taskUi = null;
      System.err.println("\n\n---非常大的错误  ID_204_查看任务成就 !!!!!---\n\n");
      break;
    default: 
      taskUi = this.taskUiMap.get(Short.valueOf(taskId));
    }
    return taskUi;
  }
  
  /**
   * Does nothing for null. Otherwise it marks the entry enabled and places an icon only when the
   * entry has a widget. With a parent, the parent's icon goes into the parent's area, the child id
   * is added to the parent and the parent is enabled; the child's own widget is not placed.
   * Without a parent, the task's own widget goes into its own area. Area 1 is the item grid, 2 the
   * city panel and 3 the component list; any other area throws NullPointerException, as does a
   * parent without a widget.
   */
  public void showTask(FeatureEntry task)
  {
    if (task != null)
    {
      task.setEnabled(true);
      Widget taskUi = getTaskUi(task.featureId);
      if (taskUi != null)
      {
        FeatureEntry parent = task.getParent();
        if (parent != null)
        {
          Widget pui = getTaskUi(parent.featureId);
          
          if (pui == null) {
            throw new NullPointerException("找不到父图标");
          }
          switch (parent.getUiArea())
          {
          case 1: 
            GameController.mainPanel.itemGrid.addItem(pui);
            break;
          case 2: 
            GameController.mainPanel.cityPanel.addChild(pui);
            break;
          case 3: 
            GameController.mainPanel.componentList.addItem(pui);
            break;
          default: 
            throw new NullPointerException("父图标设置错误");
          }
          parent.addChild(task.featureId);
          
          parent.setEnabled(true);
        }
        else
        {
          switch (task.getUiArea())
          {
          case 1: 
            if (GameController.mainPanel == null) {
              System.err.println("GameHandler.gameMapUi=null");
            }
            if (GameController.mainPanel.itemGrid == null) {
              System.err.println("GameHandler.gameMapUi.topTaskManager=null");
            }
            GameController.mainPanel.itemGrid.addItem(taskUi);
            break;
          case 2: 
            if (GameController.mainPanel == null) {
              System.err.println("GameHandler.gameMapUi=null");
            }
            if (GameController.mainPanel.cityPanel == null) {
              System.err.println("GameHandler.gameMapUi.bottomTaskManager=null");
            }
            GameController.mainPanel.cityPanel.addChild(taskUi);
            break;
          case 3: 
            if (GameController.mainPanel == null) {
              System.err.println("GameHandler.gameMapUi=null");
            }
            if (GameController.mainPanel.componentList == null) {
              System.err.println("GameHandler.gameMapUi.rightTaskManager=null");
            }
            GameController.mainPanel.componentList.addItem(taskUi);
            break;
          default: 
            throw new NullPointerException("无法创建ui");
          }
        }
      }
    }
  }
  
  /**
   * Wire order: a boolean for pendingIconRefresh and an int count. Each entry then has a short
   * task id, a short feature id, and active and hasUi booleans. Only when hasUi is true do an int
   * resource, an int priority, a byte area and a visible boolean follow. Entries are keyed by
   * feature id, and an existing entry is reused with its original task id. A widget is registered
   * only when getTaskUi finds none, and active entries with a widget are shown at once.
   */
  public void readTasks(ProtocolMessage message)
  {
    GameController.pendingIconRefresh = message.readBoolean();
    
    int count = message.readInt();
    for (int i = 0; i < count; i++)
    {
      short taskId = message.readShort();
      short featureId = message.readShort();
      FeatureEntry item = getNode(featureId);
      if (item == null)
      {
        item = new FeatureEntry(taskId, featureId);
        cacheNode(featureId, item);
      }
      boolean isActive = message.readBoolean();
      boolean hasUi = message.readBoolean();
      item.setEnabled(isActive);
      item.setHasUi(hasUi);
      if (hasUi)
      {
        int resource = message.readInt();
        int priority = message.readInt();
        byte uiArea = message.readByte();
        boolean isVisible = message.readBoolean();
        item.setResource(resource);
        item.setPriority(priority);
        item.setUiArea(uiArea);
        item.setVisible(isVisible);
        
        Widget ui = getTaskUi(item.featureId);
        if (ui == null) {
          registerTaskUi(item);
        }
        if (isActive) {
          showTask(item);
        }
      }
      // Records each parent's children list under the parent's id so readTaskStates can later
      // remove parents that have none; entries without hasUi are recorded too.
      FeatureEntry parent = item.getParent();
      if (parent != null) {
        this.childrenMap.put(Short.valueOf(parent.featureId), parent.children);
      }
    }
  }
  
  /**
   * True as soon as one tracked event view is enabled; false for an empty list.
   */
  public boolean hasActiveTask()
  {
    boolean exist = false;
    for (int i = 0; i < this.activeTasks.size(); i++) {
      if (this.activeTasks.get(i).isEnabled())
      {
        exist = true;
        break;
      }
    }
    return exist;
  }
  
  /**
   * Same stop-and-relayout sequence that applyTaskUpdate runs for area 2 and area 3 entries.
   */
  public void refreshUi()
  {
    GameController.heroWalker.stopMoving();
    GameController.autoPathWalker.stop();
    GameController.mainPanel.refresh();
    GameController.mainPanel.cityPanel.relayout();
    GameController.mainPanel.componentList.relayout();
  }
  
  /**
   * A child only detaches from its parent, and the parent icon stays in place. A top-level entry's
   * icon is removed by id from its area; an area outside 1 to 3 removes nothing.
   */
  public void hideTask(FeatureEntry item)
  {
    FeatureEntry parent = item.getParent();
    if (parent != null)
    {
      parent.removeChild(item.featureId);
    }
    else
    {
      short taskId = item.featureId;
      switch (item.getUiArea())
      {
      case 1: 
        GameController.mainPanel.itemGrid.removeById(taskId);
        break;
      case 2: 
        GameController.mainPanel.cityPanel.removeChild(taskId);
        break;
      case 3: 
        GameController.mainPanel.componentList.removeById(taskId);
      }
    }
  }
  
  public void readTaskStates(ProtocolMessage message)
  {
    // the list of feature states ends with the id -1
    for (;;)
    {
      // Ids that are not found still consume their boolean, so the stream stays aligned.
      short taskId = message.readShort();
      if (taskId == -1) {
        break;
      }
      boolean enabled = message.readBoolean();
      FeatureEntry item = getNode(taskId);
      if (item != null)
      {
        item.setEnabled(enabled);
        // True shows the entry, while false only clears the flag and leaves any placed icon where
        // it is.
        if (enabled) {
          showTask(item);
        }
      }
    }
    // After the terminator come five booleans in order: upgrade ready, soul ready, rumor, world,
    // friend chat.
    boolean cs1 = message.readBoolean();
    boolean cs2 = message.readBoolean();
    GameController.generalPanel.setUpgradeReady(cs1);
    GameController.generalPanel.setSoulReady(cs2);
    boolean isOpenRumor = message.readBoolean();
    GameController.messageHandler.setRumorOpen(isOpenRumor);
    boolean isOpenWorld = message.readBoolean();
    // When the world flag is set, feature 106 is shown and its widget activated; showTask ignores
    // a missing entry.
    if (isOpenWorld)
    {
      FeatureEntry fea = getNode((short)106);
      showTask(fea);
      Widget ui106 = getTaskUi((short)106);
      ui106.setActive(true);
    }
    boolean isOpenFriend = message.readBoolean();
    GameController.messageHandler.setFriendChatOpen(isOpenFriend);
    GameController.messageHandler.refreshChannels();
    
    // Every parent left with no children has its icon removed from its own area.
    Iterator it = this.childrenMap.entrySet().iterator();
    while (it.hasNext())
    {
      Map.Entry<Short, ArrayList<FeatureEntry>> entry = (Map.Entry)it.next();
      short id = entry.getKey().shortValue();
      ArrayList<FeatureEntry> children = (ArrayList)entry.getValue();
      // An empty list whose parent has no entry, or has an area other than 2 or 3, falls through
      // to removal from the item grid.
      if (children.isEmpty()) {
        FeatureEntry parent = getNode(id);
        if ((parent != null) && (parent.getUiArea() == 2)) {
          GameController.mainPanel.cityPanel.removeChild(id);
        } else if ((parent != null) && (parent.getUiArea() == 3)) {
          GameController.mainPanel.componentList.removeById(id);
        } else {
          GameController.mainPanel.itemGrid.removeById(id);
        }
      }
    }
  }
  
  /**
   * False for an unknown id as well as for a disabled entry.
   */
  public boolean isCompleted(short id)
  {
    FeatureEntry task = getNode(id);
    return (task != null) && (task.isEnabled());
  }
  
  public FeatureEntry getNode(short id)
  {
    return this.nodePool.get(id);
  }
  
  /**
   * For an unknown id it logs and leaves the rest of the message unread. A known entry reads its
   * own event data from the message and is enabled. If it has a widget, it is shown and the
   * widget's active state is taken from the entry's visible flag.
   */
  public void updateTask(ProtocolMessage message)
  {
    short taskId = message.readShort();
    FeatureEntry item = getNode(taskId);
    if (item == null)
    {
      System.err.println("不存在此系统的功能ID:" + taskId);
    }
    else
    {
      item.openEvent(message);
      item.setEnabled(true);
      if (item.hasUi())
      {
        showTask(item);
        getTaskUi(taskId).setActive(getNode(taskId).isVisible());
      }
    }
  }
  
  /**
   * applyTaskUpdate consumes the header fields before loadEvents reads the rest of the same
   * message. A view whose kind equals the id is removed first, and the break right after the
   * removal ends the for-each, which could otherwise throw ConcurrentModificationException.
   */
  public void addTaskFromStream(ProtocolMessage data)
  {
    short taskId = applyTaskUpdate(data).shortValue();
    for (SystemEventView task : this.activeTasks) {
      if (task.getKind() == taskId)
      {
        this.activeTasks.remove(task);
        break;
      }
    }
    SystemEventView newTask = new SystemEventView();
    newTask.loadEvents(data, taskId);
    this.activeTasks.add(newTask);
  }
  
  /**
   * Load and unload both reset, so state from a previous session does not carry over.
   */
  @Override
  public void onLoad()
  {
    reset();
  }
  
  @Override
  public void onUnload()
  {
    reset();
  }
}
