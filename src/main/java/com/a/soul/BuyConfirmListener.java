/*
 * Applies a confirmed purchase from the dialog opened by BuyClickListener. On button 0 it charges
 * the current cell's quality to PointAllocWindow.pInt, sets alloc, advances the owner ItemCell's
 * index and refreshes its count label. Every result returns true.
 */
package com.a.soul;

import com.app.FloatingToast;
import com.game.session.DialogCallback;
import com.game.session.MessageBox;

class BuyConfirmListener implements DialogCallback {
    BuyConfirmListener(BuyClickListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onResult(MessageBox box, int button) {
        if (button == 0) {
            // The last cell's ordinal caps index + count.
            int maxLevel = this.owner.owner.cells.get(this.owner.owner.cells.size() - 1).ordinal;
            System.out.println("\u5c5e\u6027 \uff1a " + (int) this.owner.owner.kind + "   \u6539\u53d8\u7684\u503c   \uff1a" + this.owner.owner.index);
            int cost = this.owner.owner.cells.get(this.owner.owner.index).quality;
            // Example: count 2, index 3, maxLevel 6 gives 5 < 6, so the step is allowed and the
            // label then shows 6.
            if (this.owner.owner.index + this.owner.owner.count < maxLevel) {
                // pInt is checked again because it is a shared static that DecreaseListener and
                // other presses also change.
                if (PointAllocWindow.pInt < cost) {
                    FloatingToast.show(this.owner.owner.cells.get(this.owner.owner.index).grade);
                } else {
                    PointAllocWindow.pInt -= cost;
                    PointAllocWindow.alloc = true;
                    this.owner.owner.index++;
                    this.owner.owner.countLabel.setText("" + (this.owner.owner.index + this.owner.owner.count));
                    System.out.println("\u5c5e\u6027 \uff1a " + (int) this.owner.owner.kind + "   \u6539\u53d8\u7684\u503c   \uff1a" + this.owner.owner.index);
                }
            } else {
                FloatingToast.show(this.owner.owner.text);
            }
        }

        return true;
    }

    final BuyClickListener owner;
}
