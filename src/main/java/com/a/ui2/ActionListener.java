/*
 * Routes a press to one GeneralPanel operation picked by the action code fixed at construction.
 * Each case reads the owner's hoverItem or lastSelectedItem when the press arrives, so those
 * fields must be set beforehand. Case 3 either fires the owner's inputTrigger directly or opens a
 * NumberInputDialog that is handed that same trigger.
 */
package com.a.ui2;

import com.a.quiz.NumberInputDialog;
import com.a.trade.RankRecord;
import com.a.ui.AnimMath;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.Widget;
import com.cyvolia.scene.event.PointerAdapter;

/**
 * One listener per action code, 0 to 4, on a shared GeneralPanel. Any other code does nothing.
 */
class ActionListener extends PointerAdapter {
    final GeneralPanel owner;
    private final int action;

    public ActionListener(GeneralPanel owner, int action) {
        super();
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void onPress(Widget source, TouchEvent event) {
        switch(this.action) {
            case 0:
                this.owner.confirmEquip(this.owner.hoverItem);
                break;
            case 1:
                // Unequips by the record's playerId, and does nothing while no item has been
                // selected.
                if (this.owner.lastSelectedItem != null) {
                    RankRecord record = this.owner.lastSelectedItem;
                    this.owner.unequip(record.playerId, false);
                }
                break;
            case 2:
                this.owner.equipItem(this.owner.hoverItem);
                break;
            case 3:
                // An item whose bonusValue is 1, or whose extra carries flag 2, skips the number
                // dialog; otherwise the dialog receives 1, the bonusValue and the trigger.
                if (this.owner.hoverItem.bonusValue == 1 || AnimMath.hasFlag(this.owner.hoverItem.extra, (byte)2)) {
                    this.owner.inputTrigger.onPress(source, event);
                } else {
                    NumberInputDialog.instance.show(1, this.owner.hoverItem.bonusValue, this.owner.inputTrigger);
                }
                break;
            case 4:
                this.owner.useItem(this.owner.hoverItem);
        }

    }
}
