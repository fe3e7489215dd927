/*
 * Draws a 166 by 62 button centred on the viewport x and 12 pixels above the screen bottom, with
 * one of three backgrounds and a character icon frame picked by index. setFrame sets that frame
 * and enables the button unless it is -1. activate and deactivate set the selected flag, which
 * picks the background while the button is not highlighted.
 */
package com.a.login;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.PartButton;

public class AvatarButton extends PartButton {
  boolean selected = false;

  int index = 0;

  public AvatarButton(int index) {
    setSize(166, 62);
    setPosition(GameEngine.getViewportX() - width / 2, GameEngine.getScreenHeight() - height - 12);
    this.index = index;
  }

  @Override
  public void drawSelf(Graphics g, int x, int y, int w) {
    Sprite bg;
    // Index -1 draws nothing, and setFrame(-1) also disables the button.
    if (index != -1) {
      if (isHighlighted()) {
        bg = ResourceStore.loadSlot(2831);
        bg.drawAligned(g, x, y, 0);
      } else {
        if (selected) {
          bg = ResourceStore.loadSlot(5124);
        } else {
          bg = ResourceStore.loadSlot(2965);
        }
        bg.drawAligned(g, x, y, 0);
      }

      Sprite charIcons = ResourceStore.loadSlot(4440);
      // Centres the frame inside the button using the sheet's source width across and frame 0's
      // height down.
      charIcons.drawFrame(g, x + (width - charIcons.getSourceWidth()) / 2,
          y + (height - charIcons.getFrameHeight(0)) / 2, index, 0);
    }
  }

  public void setFrame(int index) {
    this.index = index;
    if (this.index == -1) {
      setEnabled(false);
    } else {
      setEnabled(true);
    }
  }

  public void activate() {
    selected = true;
    setEnabled(true);
  }

  public void deactivate() {
    selected = false;
    setEnabled(true);
  }
}
