/*
 * Handles the answer to the craft confirmation dialog. On the first button it checks the selected
 * item's materials, then either sends the craft request with the player id, template power and
 * item count, or shows a not-enough-materials toast.
 */
package com.game.craft;

import com.app.FloatingToast;
import com.a.game.Actor;
import com.a.net.handler.PacketHandler;
import com.game.session.DialogCallback;
import com.game.session.MessageBox;

class CraftConfirmListener implements DialogCallback {

    final CraftPanel owner;

    CraftConfirmListener(CraftPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onResult(MessageBox dialog, int indexButton) {
        if (indexButton == 0) {
            boolean enoughItem = true;
            for (int i = 0; i < owner.selectedItem.materials.length; i++) {
                MaterialRequirement requirement = owner.selectedItem.materials[i];

                // Null slots are skipped, so they never block crafting; one entry with owned 3 and
                // needed 5 makes enoughItem false.
                if (requirement != null)
                    enoughItem &= requirement.owned >= requirement.needed;
            }

            if (enoughItem) {
                PacketHandler.INSTANCE.sendLongTwoIntRequest8013(Actor.getMainPlayer().id, owner.selectedItem.template.power, owner.selectedItem.count);
            } else {
                FloatingToast.show("材料不足！");
            }
        }
        return true;
    }
}
