package com.a.trade;

import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.Widget;

class TradeItemList extends GridScrollPanel {
    final SalePanel panel;

    TradeItemList(SalePanel salePanel) {
        this.panel = salePanel;
    }

    @Override
    public void addChild(Widget child) {
        // SalePanel casts every child to ItemCell, so other widgets are rejected.
        if (!(child instanceof ItemCell)) {
            throw new IllegalArgumentException();
        }
        super.addChild(child);
    }
}
