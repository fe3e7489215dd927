/*
 * Dialog listing recommended players under a markup header, one RecommendPanel row each, in a
 * vertical scroll list. refreshApprentices rebuilds the content and shows the dialog centred. A
 * press on a row's title opens the player action dialog, and a press on its info label requests a
 * mentor relation; both hide this dialog. Rows are kept in rows and reused across refreshes.
 */
package com.app.social2;

import com.app.MenuDialog;
import com.a.game.ActorSnapshot;
import com.a.net.GameController;
import com.a.quiz.BaseDialog;
import com.a.ui.CommonUtils;
import com.a.ui.ItemFactory;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.Widget;

import java.util.ArrayList;
import java.util.Iterator;

class ApprenticeListPanel
  extends BaseDialog
{
  final RecommendManager owner;
  ItemFactory header = new ItemFactory();
  GridScrollPanel listContainer = new GridScrollPanel();
  /**
   * The header band is three text lines tall, and the list starts below it.
   */
  int headerHeight = TextMetrics.getDefault().getHeight() * 3;
  ArrayList<RecommendPanel> rows = new ArrayList(3);
  MenuDialog menuDialog = new MenuDialog();
  
  ApprenticeListPanel(RecommendManager recommendManager)
  {
    this.owner = recommendManager;
  }
  
  @Override
  public void onPress(Widget widget, TouchEvent event)
  {
    // Stops at the first row that owns the pressed widget; a row without a selected actor does
    // nothing but still ends the search.
    Iterator it = this.rows.iterator();
    while (it.hasNext())
    {
      RecommendPanel recommendPanel = (RecommendPanel)it.next();
      if (widget == recommendPanel.titleLabel)
      {
        if (recommendPanel.selectedActor != null)
        {
          GameController.playerActionDialog.show(recommendPanel.selectedActor.id, recommendPanel.selectedActor.name);
          setShown(false);
        }
        break;
      }
      else if (widget == recommendPanel.infoLabel)
      {
        if (recommendPanel.selectedActor != null)
        {
          GameController.relationScreen.mentorPanel.requestCreateRelation(recommendPanel.selectedActor.name);
          setShown(false);
        }
        break;
      }
    }
  }
  
  @Override
  protected void drawSelf(Graphics g, int x, int y, int paramInt3)
  {
    super.drawSelf(g, x, y, paramInt3);
    Sprite headerSprite = ResourceStore.loadSlot(2443);
    if (headerSprite != null)
    {
      // The clip is inset 5 pixels on each side; the sprite is centred horizontally and drawn 5
      // pixels above the bottom of the header band.
      g.clipRect(x + 5, y, this.width - 10, this.height);
      headerSprite.drawAligned(g, x + (this.width - headerSprite.getSourceWidth()) / 2, y + this.headerHeight - 5, 0);
      g.restoreClip();
    }
  }
  
  void refreshApprentices(String paramString, ArrayList<ActorSnapshot> paramArrayList)
  {
    removeAllChildren();
    this.listContainer.removeAllChildren();
    this.header.setMarkupText(paramString);
    addChild(this.header);
    for (int i = 0; i < paramArrayList.size(); i++)
    {
      ActorSnapshot snapshot = paramArrayList.get(i);
      RecommendPanel recommendPanel;
      if (i < this.rows.size())
      {
        recommendPanel = this.rows.get(i);
      }
      else
      {
        recommendPanel = new RecommendPanel(this.owner);
        this.rows.add(recommendPanel);
      }
      recommendPanel.setSelected(snapshot);
      recommendPanel.setInfoText("建立师徒");
      // Row width is the name width plus the info label width plus 30, raised to at least a third
      // of the screen. For example, on a 960-wide screen a 100-pixel name and an 80-pixel label
      // give 210, which is raised to 320.
      int j = TextMetrics.getDefault().measureString(recommendPanel.selectedActor.name) + recommendPanel.infoLabel.getWidth() + 30;
      if (j <= GameEngine.getScreenWidth() / 3) {
        j = GameEngine.getScreenWidth() / 3;
      }
      // Row height is the label height plus 20; the title sits at left inset 5 and the label at
      // the right edge, both centred vertically.
      recommendPanel.setSize(j, recommendPanel.infoLabel.getHeight() + 20);
      recommendPanel.titleLabel.setPosition(5, (recommendPanel.getHeight() - recommendPanel.titleLabel.getContentHeight()) / 2);
      recommendPanel.infoLabel.setPosition(recommendPanel.getWidth() - recommendPanel.infoLabel.getWidth(), (recommendPanel.getHeight() - recommendPanel.infoLabel.getHeight()) / 2);
      this.listContainer.addChild(recommendPanel);
    }
    // drop rows left over from a longer previous list
    if (this.rows.size() > paramArrayList.size()) {
      for (int i = this.rows.size() - 1; i >= paramArrayList.size(); i--) {
        this.rows.remove(i);
      }
    }
    addChild(this.listContainer);
    if (!CommonUtils.isListEmpty(this.rows)) {
      // The list is sized from the first row only: 10 pixels wider than it and five rows tall.
      // With no rows the container keeps its previous size.
      this.listContainer.setSize(this.rows.get(0).getWidth() + 10, this.rows.get(0).getHeight() * 5);
    }
    this.listContainer.setLayoutMode(1);
    this.listContainer.layoutWithoutSpacing(1000, 1);
    // The dialog wraps the list with 10 pixels of extra width, and the header band plus 20 pixels
    // of extra height.
    setSize(this.listContainer.getWidth() + 10, this.headerHeight + this.listContainer.getHeight() + 20);
    this.listContainer.setPosition(5, this.headerHeight);
    this.header.setPosition((this.width - this.header.getContentWidth()) / 2, (this.headerHeight - this.header.getContentHeight()) / 2);
    showCentered();
  }
}
