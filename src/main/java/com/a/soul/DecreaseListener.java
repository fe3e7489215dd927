/*
 * Undoes one step of an ItemCell allocation. When index is above zero, it refunds a cell's quality
 * to PointAllocWindow.pInt, sets alloc, decrements index and shows count + index on the label.
 */
package com.a.soul;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class DecreaseListener extends PointerAdapter {
    DecreaseListener(ItemCell owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onPress(Widget widget, TouchEvent event) {
        if (this.owner.index > 0) {
            // The refund uses the entry at index − 1, the one BuyConfirmListener charged just
            // before incrementing. At index 2 it returns the quality of cells[1].
            PointAllocWindow.pInt += this.owner.cells.get(this.owner.index - 1).quality;
            PointAllocWindow.alloc = true;
            this.owner.index--;
            System.out.println("\u5c5e\u6027 \uff1a " + (int) this.owner.kind + "   \u6539\u53d8\u7684\u503c   \uff1a" + this.owner.index);
            this.owner.countLabel.setText("" + (this.owner.count + this.owner.index));
        }

    }

    final ItemCell owner;
}
