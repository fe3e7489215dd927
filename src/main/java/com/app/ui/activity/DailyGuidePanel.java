/*
 * Holds the scrolling list of daily tasks. requestList posts a list request unless one is pending.
 * The reply handler reuses or creates a row per entry, fills it, drops extra rows from the end,
 * sorts by sortOrder and lays the rows out again with alternating stripes. refreshTasks shows any
 * rows already held while the request runs. The ready flag starts true, is sent with each request,
 * and is cleared after the first successful reply.
 */
package com.app.ui.activity;

import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.ui.CommonUtils;
import com.app.TipWindow;
import com.app.FloatingToast;
import com.cyvolia.color.Colors;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.ShellWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class DailyGuidePanel extends GridScrollPanel {
  /**
   * Rows are kept across replies and reused by position.
   */
  public DailyTaskRow selectedTask;  ArrayList<DailyTaskRow>  tasks =new  ArrayList<DailyTaskRow>(20);
  boolean ready = true; boolean loading = false;
  private final DailyTaskComparator comparator = new DailyTaskComparator(this);
  public DailyGuidePanel(ShellWidget parent) {
	super();
	  if (parent == null) 	  throw new NullPointerException("每日攻略面板父控件不存在"+ parent);
	  parent.addChild(this);
	  // For example, a 600x400 parent gives a 580x220 panel at (10,50).
	  setSize(parent.getWidth() - 20, parent.getHeight() / 2 + 20);
	  setPosition(10, 50);
  }

  /**
   * No request is sent while loading is true; any reply clears it.
   */
  private void requestList() {
	  if (!loading) {
		  final ReplyMessage packet = PacketHandler.newPacket(8300);
		  packet.writeBoolean(ready);
		  ServerConnection.instance.sendGamePacket(packet);
		  setLoading(true);
		  TipWindow.enableLayer();
	  }
  }

  
  public void addChildListener(ProtocolMessage message) {
	    if (message.getBoolean()) {
	      DailyTaskRow task;
	      // When set, each entry carries its text, value, sort order, action id and script key
	      // before its id; otherwise only the id and status fields follow.
	      final boolean extend = message.getBoolean();
	      final int flag = message.getInt();
	      for (int i = 0; i < flag; i++) {
	        if (i < tasks.size())  task = tasks.get(i);
	        else {
	        	task = new DailyTaskRow();
	        	task.setSize(width, 48);  tasks.add(task);
	        }
	        if (extend) {
		          task.setText(message.getString());
		          task.valueText =message.getString();
		          task.sortOrder=message.getByte();
		          task.actionId=message.getInt();
		          task.scriptKey=message.getString();
	        }
	        final int id =message.getInt();
	        // A new id is stamped on the row at index i. If a row with this id already exists
	        // anywhere in the list, that row gets the status fields instead.
	        if ( findTask((id))== null) {
	             task.taskId =id ;
	          task.showValue=message.getBoolean() ; task.count=message.getInt(); 
	          task.setActionText(message.getString()); task.claimable=message.getBoolean();
	        }
	        else {
	        	DailyTaskRow task2 = findTask(id);
	          if (task2.taskId == id) {
	            task2.showValue=message.getBoolean() ;  task2.count=message.getInt();
	            task2.setActionText(message.getString());  task2.claimable=message.getBoolean();
	          }
	        }
	     }
	      // Trims from the end down to the entry count: with 5 rows and 3 entries, indexes 4 and 3
	      // are removed.
	      if (tasks.size() > flag) {
	    	  int i = tasks.size();
	    	  while (--i >= flag) tasks.remove(i);
	    	  
	      }
	      message.getInt();
	      setReady(false);
	      setLoading(false);
	      // Collections.sort is stable, so rows with equal sortOrder keep their message order.
	      Collections.sort(tasks, comparator);
	    } 
	    else FloatingToast.show(message.getString());
	    
	    // The wait layer is hidden, loading cleared and the list laid out again on both outcomes.
	    setLoading(false);
	    TipWindow.disableLayer();
	    layoutTasks();
	  }

  
  public void setLoading(boolean loading) {
	    this.loading = loading;
  }
  
  public void refreshTasks() {
	    // If rows are already held, they are laid out first so the old list stays visible while
	    // the new request runs.
	    if (CommonUtils.isListEmpty(this.tasks)) {
	    	requestList();
	    }
	    else {
	    	layoutTasks();
	    	requestList();
	    }
	  }

	  public void setReady(boolean ready) {
	    this.ready = ready;
	  }

	  DailyTaskRow findTask(int id) {
	    Iterator<DailyTaskRow> iterator = tasks.iterator() ;
		while (iterator.hasNext()) {
			DailyTaskRow row = iterator.next();
			// Returns the first row with a matching id, or null if none matches.
			if (row.taskId == id) return row;
		}
		return null;
	  }

  void layoutTasks() {
    // Children are removed and re-added so their order matches the sorted list.
    this.removeAllChildren();
    if (CommonUtils.isListEmpty(this.tasks)) return;
      boolean flag = false;
      for (DailyTaskRow task :tasks) {
        // Toggles per row, so the first row and every second one after it get the stripe drawn in
        // DailyTaskRow.
        if (!flag) flag = true;
        else flag = false;
        task.flagged =flag;  this.addChild(task);
        // Rows that cannot be claimed get a gray button in both normal and hover colors.
        if (!task.claimable) {  task.actionButton.setColor(Colors.GRAY);
          task.actionButton.setHoverColor(Colors.GRAY);
        }
      }
      this.setLayoutMode(1);
      this.layoutWithoutSpacing(1000, 1);
  }

  
}
