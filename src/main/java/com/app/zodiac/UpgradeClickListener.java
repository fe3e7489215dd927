/*
 * Handles a press on the tip dialog's activate button. Only the star right after unlockedLevel may
 * be upgraded, and only when the player's x covers its cost; in that case the panel sends the
 * upgrade request. Otherwise a toast shows either the shortfall or the required order.
 */
package com.app.zodiac;

import com.app.FloatingToast;
import com.a.game.Actor;
import com.a.ui.AnimMath;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;
import com.cyvolia.host.TouchEvent;

class UpgradeClickListener extends PointerAdapter {
    final ZodiacPanel panel;

    UpgradeClickListener(ZodiacPanel panel3) {
        this.panel = panel3;
    }

    @Override
    public void onPress(Widget w, TouchEvent eve) {
        if (panel.selectedStar != null && panel.selectedStar.level == StarSlot.unlockedLevel + 1) {
            // With cost 500 and x 320, delta is 180, and that number fills the shortfall message.
            int delta = panel.selectedStar.cost - Actor.getMainPlayer().x;
            if (delta <= 0) {
                panel.requestUpgrade(panel.selectedStar.level);
            } else
                FloatingToast.show(AnimMath.formatText("还差#s魂值就可以升级，继续努力！", new Object[]{String.valueOf(delta)}));
        } else
            FloatingToast.show("请按星图顺序修炼,否则走火入魔！");
    }
}
