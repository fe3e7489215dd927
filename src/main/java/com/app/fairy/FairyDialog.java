/*
 * Shows a 600x430 panel centered on the viewport, with a title, a scrolling text block taken from
 * the static targetText, and two buttons. onShow sizes and positions the panel, then rebuilds
 * every child, so text set through show(String, String, boolean) appears on the next showing. The
 * enter button reads a feature id from FeatureHandler. When that id is positive, the button hides
 * the panel and sends the enter and rest requests; the back button only hides it.
 */
package com.app.fairy;

import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.handler.FeatureHandler;
import com.a.ui.LabelButton;
import com.app.LoadingScreen;
import com.game.session.MessageBox;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.RichText;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceManager;

public class FairyDialog extends SceneView {

  MessageBox loader = new MessageBox();

  private String title = "永恒幻境";

  /**
   * Static, so the text is shared by every instance and kept between showings.
   */
  public static String targetText = "";

  LabelButton backButton = new LabelButton("返回");

  LabelButton enterButton = new LabelButton("进入幻境");


  @Override
  protected void drawSelf(Graphics g, int originX, int originY, int anchor) {
    Sprite bgSprite = ResourceManager.getInstance().getSlot(2888);
    if (bgSprite != null) {
      bgSprite.drawFrameAt(g, originX, originY, this.getWidth(), this.getHeight());
    }
  }

  /**
   * The title argument is not stored, and the dialog keeps its own title field. Only targetText
   * changes before the optional showing.
   */
  public void show(String title,String targetText, boolean openImmediately) {
    FairyDialog.targetText = targetText;
    if(openImmediately)
      this.show();
  }

  private void buildLayout() {
    // Removing every child first lets onShow call this on each showing without stacking
    // duplicates. The two button fields are reused and added again each time.
    this.removeAllChildren();
    TextPart part = new TextPart();
    part.setText(title);
    part.setPosition((width - part.getWidth()) / 2, 10);
    addChild(part);

    ImageElement image = new ImageElement();
    image.setImageId(2443);
    image.setPosition(this.getWidth() / 2 - image.getWidth() / 2, part.getHeight() + 20);
    addChild(image);

    GridScrollPanel scrollPanel = new GridScrollPanel();
    scrollPanel.setSize(width - 150, 290);
    RichText text = new RichText();
    // The text wraps 10 pixels narrower than the panel. At a dialog width of 600 the panel is 450
    // wide, so lines wrap at 440.
    text.addTextWidth(targetText, scrollPanel.getWidth() - 10);
    scrollPanel.addChild(text);
    scrollPanel.setLayoutMode(1);
    scrollPanel.layoutItems(1, 1, 1, 10);
    scrollPanel.setPosition(this.getWidth() / 2 - scrollPanel.getWidth() / 2, part.getHeight() + 30);
    addChild(scrollPanel);

    image = new ImageElement();
    image.setImageId(2443);
    image.setPosition(this.getWidth() / 2 - image.getWidth() / 2, part.getHeight() + 30 + scrollPanel.getHeight());
    addChild(image);

    enterButton.setImageIds(2593, 3268);
    // Widens the button by 20 pixels on each build, starting from whatever width it already has.
    enterButton.setSize(enterButton.getWidth() + 20, enterButton.getHeight());
    enterButton.setPosition(80, this.getHeight() - enterButton.getHeight() - 20);
    addChild(enterButton);

    backButton.setImageIds(2593, 3268);
    // The back button takes the enter button's widened width so the two match.
    backButton.setSize(enterButton.getWidth(), backButton.getHeight());
    backButton.setPosition(this.getWidth() - 80 - backButton.getWidth(), this.getHeight() - backButton.getHeight() - 20);
    addChild(backButton);
  }

  @Override
  public void onPress(Widget widget, TouchEvent event) {
    if (widget == enterButton) {
      int featureId = FeatureHandler.INSTANCE.getFeatureId();
      // A feature id of 0 or below leaves the dialog open and sends nothing.
      if (featureId > 0) {
        this.setShown(false);
        this.enterRealm(featureId);
      }
    } else if (widget == backButton) {
      this.setShown(false);
    }
  }

  public void enterRealm(int fairyId) {
    LoadingScreen.INSTANCE.setMessage("正在进入...");
    // Sends the enter request with type 1 and the given id, then the rest packet for the same id.
    GameController.dungeonPanel.sendEnter((byte) 1, fairyId);
    this.loader.setShown(false);
    PacketHandler.sendPlayerRest(fairyId);
  }

  @Override
  public void onShow() {
    this.setSize(600, 430);
    this.setPosition(GameEngine.getViewportX() - this.getWidth() / 2,
        GameEngine.getViewportY() - this.getHeight() / 2);
    this.buildLayout();
  }

  public void show() {
    this.showCentered();
  }
}
