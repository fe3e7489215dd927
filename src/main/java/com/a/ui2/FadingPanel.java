/*
 * Image element that starts hidden and disabled. It draws only while the owner's current actor is
 * the main player, with an alpha taken from a pulsing counter stepped by `alpha3`.
 */
package com.a.ui2;

import com.a.game.Actor;
import com.a.ui.PhaseCounter;
import com.cyvolia.host.Graphics;
import com.cyvolia.part.ImageElement;

class FadingPanel extends ImageElement {

   final GeneralPanel owner;
   private PhaseCounter pulse = new PhaseCounter();
   int alpha3 = 15;


   FadingPanel(GeneralPanel dialog) {
      this.owner = dialog;
      this.setVisible(false);
      this.setEnabled(false);
   }

   // drawn only while the selected actor is the local player
   @Override
   public void drawSelf(Graphics g, int x, int y, int alpha) {
      if (this.owner.currentActor.id == Actor.getMainPlayer().id) {
         int i = g.getAlpha();
         g.setAlpha(this.pulse.advance(this.alpha3));
         super.drawSelf(g, x, y, alpha);
         // Restores the caller's alpha so later drawing is not affected by the pulse.
         g.setAlpha(i);
      }

   }

   /**
    * Changes the step handed to the pulse counter, not the drawn alpha directly.
    */
   void setAlpha(int value) {
      this.alpha3 = value;
   }
}
