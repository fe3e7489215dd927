/*
 * Friend list row button drawn in white with its text centred and sprite slot 3066 centred along
 * the top edge. While the button is pressed, the frame from slot 3617 is stretched over the whole
 * row. A missing sprite is skipped, and FriendListPanel sets playerName and levelLabel.
 */
package com.app.social2;

import com.a.ui.LabelButton;
import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceManager;

class FriendListItem
  extends LabelButton
{
  String levelLabel;
  String playerName;
  
  @Override
  public void drawSelf(Graphics g, int x, int y, int z)
  {
    g.setDrawColor(Colors.WHITE);
    g.drawText(this.text, x + (this.width - g.getFont().measureString(this.text)) / 2, y + (this.height - g.getFont().getHeight()) / 2, 0);
    
    Sprite selected = ResourceManager.getInstance().getSlot(3066);
    if (selected != null) {
      selected.drawAligned(g, x + (this.width - selected.getSourceWidth()) / 2, y, 0);
    }
    if (isPressed())
    {
      Sprite hover = ResourceManager.getInstance().getSlot(3617);
      if (hover != null) {
        hover.drawFrameAt(g, x, y, this.width, this.height);
      }
    }
  }
}
