/*
 * Dialog that lists friends or blacklisted players for a tab as plain rows; pressing a row hides
 * the dialog and opens mail to that player. showInfo rebuilds the rows from the relation panel on
 * each call, and selectTab resets the matching relation list before opening that tab.
 */
package com.app.social2;

import com.app.FloatingToast;
import com.a.net.GameController;
import com.a.quiz.BaseDialog;
import com.a.ui.CommonUtils;
import com.a.ui.ItemFactory;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.scene.event.PointerListener;
import com.cyvolia.part.GridScrollPanel;

import java.util.ArrayList;

public class FriendListPanel
  extends BaseDialog
{
  private GridScrollPanel listView = new GridScrollPanel();
  private ItemFactory titleLabel = new ItemFactory();
  private final int maxItems = 10;
  /**
   * Per instance; once cleared it is never set back to true.
   */
  boolean showEmptyHint = true;
  private PointerAdapter closeHandler = new FriendListCloseListener(this);
  private final PointerListener itemHandler = new FriendListItemClickListener(this);
  
  /**
   * Tab 1 resets the friends list and any other value resets the blacklist, before the tab is
   * opened.
   */
  public void selectTab(byte tabIndex)
  {
    ((tabIndex == 1 ? GameController.relationScreen.relationPanel.friendsPanel : GameController.relationScreen.relationPanel.blacklistPanel)).reset();
    GameController.relationScreen.relationPanel.open(tabIndex, false);
  }
  
  @Override
  protected void drawSelf(Graphics g, int x, int y, int z)
  {
    super.drawSelf(g, x, y, z);
    // Sprite slot 3802 is centred and drawn one text line plus 5 pixels below the top.
    Sprite selected = ResourceManager.getInstance().getSlot(3802);
    if (selected != null) {
      selected.drawAligned(g, x + (this.width - selected.getSourceWidth()) / 2, y + 5 + g.getFont().getHeight(), 0);
    }
  }
  
  public void showInfo(byte tabIndex)
  {
    ArrayList<FriendRow> friends = GameController.relationScreen.relationPanel.listFor(tabIndex);
    if (CommonUtils.isListEmpty(friends))
    {
      // the empty-list hint is shown only once
      if (this.showEmptyHint)
      {
        FloatingToast.show("您还没有好友");
        this.showEmptyHint = false;
      }
    }
    else
    {
      removeAllChildren();
      this.listView.removeAllChildren();
      // Every row is a third of the screen wide and as tall as the first relation row. For
      // example, a 960-wide screen with 40-pixel rows gives 320 by 40 items, a 400-tall list
      // showing ten rows, and a 340 by 480 dialog.
      int itemWidth = GameEngine.getScreenWidth() / 3;
      int itemHeight = friends.get(0).getHeight();
      for (FriendRow friend : friends)
      {
        FriendListItem item = new FriendListItem();
        item.setVisible(true);
        item.addInputListener(this.itemHandler);
        item.levelLabel = ("Lv " + friend.getFriend().level);
        item.playerName = (friend.getFriend().name);
        // Name and level are joined with no separator, so the level text follows the name
        // directly.
        item.setText(item.playerName + item.levelLabel);
        item.setSize(itemWidth, itemHeight);
        this.listView.addChild(item);
      }
      String title = "";
      // Tab 1 titles the list as friends, and any other tab as the blacklist.
      if (tabIndex == 1) {
        title = "好友列表";
      } else {
        title = "黑名单列表";
      }
      this.titleLabel.setMarkupText(HtmlBuilder.colorFont(title, 16774656));
      this.listView.setSize(itemWidth, itemHeight * 10);
      setSize(itemWidth + 20, this.listView.getHeight() + itemHeight * 2);
      this.listView.setLayoutMode(1);
      this.listView.layoutWithoutSpacing(1000, 1);
      // The list sits 30 pixels below the title's height, and the title is centred 5 pixels from
      // the top.
      this.listView.setPosition(10, this.titleLabel.getContentHeight() + 30);
      this.titleLabel.setPosition((getWidth() - this.titleLabel.getContentWidth()) / 2, 5);
      addChild(this.titleLabel);
      addChild(this.listView);
      showCentered();
    }
  }
}
