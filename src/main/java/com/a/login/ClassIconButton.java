/*
 * Draws a 108 by 108 button. When highlighted it uses background 4259 and frame index + 6 of icon
 * sheet 2598; otherwise it uses background 1977 and frame index. Index -1 draws nothing. setFrame
 * disables the button for -1, and faceLeft and faceRight pin it to the top-left or top-right
 * screen corner.
 */
package com.a.login;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.PartButton;

public class ClassIconButton extends PartButton {
  int index = 0;

  public ClassIconButton(int id) {
    setSize(108, 108);
    this.index = id;
  }

  @Override
  public void drawSelf(Graphics g, int x, int y, int w) {
    Sprite bg;
    if (index != -1) {
      if (isHighlighted()) {
        bg = ResourceStore.loadSlot(4259);
        bg.drawAligned(g, x, y, 0);
        Sprite icons = ResourceStore.loadSlot(2598);
        // The frame is centred with the sheet's source width across and frame 0's height down.
        icons.drawFrame(g, x + (width - icons.getSourceWidth()) / 2, y + (height - icons.getFrameHeight(0)) / 2,
            index + 6, 0);
      } else {
        bg = ResourceStore.loadSlot(1977);
        bg.drawAligned(g, x, y, 0);
        if (index != -1) {
          Sprite icons = ResourceStore.loadSlot(2598);
          icons.drawFrame(g, x + (width - icons.getSourceWidth()) / 2, y + (height - icons.getFrameHeight(0)) / 2,
              index, 0);
        }
      }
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

  public void faceLeft() {
    setPosition(0, 0);
  }

  public void faceRight() {
    setPosition(GameEngine.getScreenWidth() - width, 0);
  }
}
