/*
 * Rich text box for CharSelectScreen that paints a half-transparent black box with an outline,
 * reaching 10 pixels past its bounds on every side.
 */
package com.a.login;

import com.cyvolia.host.Graphics;
import com.cyvolia.part.RichText;

class SelectionHighlight extends RichText {
  final CharSelectScreen owner;

  SelectionHighlight(CharSelectScreen owner) {
    this.owner = owner;
  }

  @Override
  public void drawSelf(Graphics g, int x, int y, int w) {
    g.setAlpha(150);
    g.setDrawColor(0);
    g.fillRect((float) (x - 10), (float) (y - 10), width + 20, height + 20);

    g.setDrawColor(36576);
    g.strokeRect((float) (x - 10), (float) (y - 10), width + 20, height + 20);
    // Alpha goes back to 255 so later drawing is not left translucent.
    g.setAlpha(255);
  }
}
