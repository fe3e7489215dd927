/*
 * Paint listener for CharListScreen. While the owner has a non-zero scrollX, it draws the
 * selection frame and the delete badge at the owner's scroll position. For the selected actor it
 * also draws a white class label chosen by weapon code.
 */
package com.a.login;

import com.a.game.Actor;
import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.scene.event.EventAdapter;
import com.cyvolia.part.Widget;

class CharListRenderer extends EventAdapter {
  final CharListScreen owner;

  CharListRenderer(CharListScreen owner) {
    this.owner = owner;
  }

  @Override
  public void onPaint(Graphics graphics, Widget panel, int offsetX, int offsetY, int blend) {
    // A scrollX of 0 means nothing is highlighted; CharListScreen sets it to 0 after the last
    // character is deleted.
    if (owner.scrollX != 0) {
      ResourceStore.loadSlot(5310).drawAligned(graphics, owner.scrollX + offsetX + 15, owner.scrollY + offsetY + 15,
          0);
      Sprite badgeIcon = ResourceStore.loadSlot(2030);
      if (badgeIcon != null) {
        // The badge uses the 50 by 50 region at the bitmap origin, drawn at the unshifted scroll
        // position, while the frame sprite is shifted 15 pixels inward.
        graphics.drawBitmap(badgeIcon.getBitmap(), (float) (owner.scrollX + offsetX), (float) (owner.scrollY + offsetY),
            0, 0, 50, 50);
      }

      // Guards against a selectedIndex past the end of Actor.all; weapon codes other than 1 to 3
      // draw no label.
      if (Actor.all.size() > owner.selectedIndex) {
        Actor actor = Actor.all.get(owner.selectedIndex);
        if (actor.weapon == 1) {
          graphics.setColor(Colors.WHITE);
          graphics.drawText("战士", (offsetX + 120) + owner.scrollX - 20, owner.scrollY + offsetY + 40,
              0);
        } else if (actor.weapon == 2) {
          graphics.setColor(Colors.WHITE);
          graphics.drawText("射手", (offsetX + 120) + owner.scrollX - 20, owner.scrollY + offsetY + 40,
              0);
        } else if (actor.weapon == 3) {
          graphics.setColor(Colors.WHITE);
          graphics.drawText("炼金", (offsetX + 120) + owner.scrollX - 20, owner.scrollY + offsetY + 40,
              0);
        }
      }
    }
  }
}
