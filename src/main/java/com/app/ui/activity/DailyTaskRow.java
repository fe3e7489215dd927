/*
 * Draws one daily task line and decides what its action does. The guide panel fills its fields
 * from a reply and calls setText and setActionText, which create the text panel and the action
 * button on first use. performAction posts the action id and script key to the server, or runs
 * handleAction locally when there is no script key. drawSelf paints the stripe, count, value and
 * highlight frame, and places the button on every frame.
 */
package com.app.ui.activity;

import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.ui.ItemFactory;
import com.app.ui.TextButton;
import com.app.ActionDispatcher;
import com.app.TipWindow;
import com.app.FloatingToast;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.PartButton;
import com.cyvolia.scene.event.PointerListener;
import com.cyvolia.ui.cache.ResourceManager;

/**
 * One daily-task line with text, an optional count and value, and an action button; pressing the
 * row or the button both lead to performAction.
 */
public class DailyTaskRow extends PartButton {
  String text; String valueText;  int sortOrder; boolean flagged;
  int actionId; String scriptKey; 
  int count;  boolean claimable;
  boolean showValue;
  int taskId; ItemFactory textPanel;
  TextButton actionButton;
  private final PointerListener openListener = new DailyTaskOpenListener(this);
  /**
   * The open listener goes on the action button and the submit listener on the row itself; both
   * end in performAction.
   */
  private final PointerListener submitListener = new DailyTaskSubmitListener(this);

  public DailyTaskRow() {
    addInputListener(submitListener);
  }

  @Override
  public void drawSelf(final Graphics g,final int cx,int cy, final int paintRegion) {
    if (flagged) {
      final Sprite slot = ResourceManager.getInstance().getSlot(2590);
      // Centred horizontally in the row.
      if (slot != null)  slot.drawAligned(g, (width - slot.getSourceWidth()) / 2 + cx,cy, 0);
    }
    // y centres one line of text vertically in the row.
    g.setDrawColor(13282412); int y =(height - g.getFont().getHeight()) / 2;
    if (showValue && count > 0)  g.drawText(count + "", cx + 310, y + cy, 0);
    // valueText must hold numeric text; Double.valueOf throws on null or anything it cannot parse.
    if (Double.valueOf(valueText) > 0)     g.drawText(valueText + "", cx + 550, y + cy, 0);
    if (isHighlighted()) {
      final Sprite slot = ResourceManager.getInstance().getSlot(3617);
      if (slot != null)    slot.drawFrameAt(g, 0 + cx, cy, width - 10, height);
    }
    // Repositioned every frame with a 25-pixel margin, overriding the 15 used in setActionText;
    // setActionText must have run first.
    actionButton.setPosition(width - actionButton.getWidth() - 25, (height - actionButton.getHeight()) / 2);
  }

  void setText(String text) {
    if (textPanel == null) {
      textPanel = new ItemFactory();
      textPanel.setVisible(false);
      this.addChild(textPanel);
    }
    this.text = text;
    textPanel.setMarkupText(this.text);
    // Centres on the row height, so the row should be sized before this call, as the guide panel
    // does.
    textPanel.setPosition(20, (height - textPanel.getContentHeight()) / 2);
  }
  
  void setActionText(String text) {
    if (actionButton == null) {
      actionButton = new TextButton();
      actionButton.addInputListener(openListener);
      this.addChild(actionButton);
    }
    actionButton.setText(text);
    actionButton.setPosition(width - actionButton.getWidth() - 15, (height - actionButton.getHeight()) / 2);
  }
  
  public void performAction() {
    // A null or empty script key means the action runs locally.
    if (scriptKey == null || scriptKey.length() <= 0) handleAction();
    else {
      final ReplyMessage packet = PacketHandler.newPacket(8304);
      packet.writeInt(actionId); packet.writeString(scriptKey);
      ServerConnection.instance.sendGamePacket(packet);
      TipWindow.enableLayer();
    }
  }
  
  public void handleAction() {
    if (claimable) {
      // Action 170 first switches the relation screen to tab 1 before the action runs.
      if (actionId == 170)  GameController.relationScreen.selectTabType((byte) 1);
      // The int id is narrowed to short, so ids outside the short range wrap.
      ActionDispatcher.runAction((short)actionId);
      GameController.questScreen.setShown(false);
    }
    else if (actionButton.getText().equals("已完成"))
      FloatingToast.show("今日任务已完成");
    else if (actionButton.getText().equals("未开启"))
      FloatingToast.show("还未开启");
    else  FloatingToast.show("请选择操作对象");
  }

}
