/*
 * Handles a press on an ItemCell's buy control. It shows the owner's text when there is no next
 * cell to buy, and the next cell's grade when PointAllocWindow.pInt is below that cell's quality.
 * Otherwise it opens a two-button MessageBox whose result goes to BuyConfirmListener.
 */
package com.a.soul;

import com.app.FloatingToast;
import com.game.session.MessageBox;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class BuyClickListener extends PointerAdapter {
    BuyClickListener(ItemCell owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onPress(Widget widget, TouchEvent event) {
        // index + 1 > size means index has run past the last entry; with 3 cells, index 3 takes
        // this branch. This check comes first so the get calls below stay in range.
        if (this.owner.index + 1 > this.owner.cells.size()) {
            FloatingToast.show(this.owner.text);
        } else if (PointAllocWindow.pInt < this.owner.cells.get(this.owner.index).quality) {
            FloatingToast.show(this.owner.cells.get(this.owner.index).grade);
        } else {
            MessageBox box;
            (box = new MessageBox()).setTitle("\u6e29\u99a8\u63d0\u793a"); // 温馨提示
            box.showWithTwoButtons(this.owner.cells.get(this.owner.index).locked, "\u786e\u5b9a", "\u53d6\u6d88", new BuyConfirmListener(this)); // 确定｜取消
        }
    }

    final ItemCell owner;
}
