package com.a.trade;

import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.Widget;

class TradeItemList extends GridScrollPanel {
    final TradePanel2 panel;

    TradeItemList(TradePanel2 tradePanel2) {
        this.panel = tradePanel2;
    }

    @Override
    public void addChild(Widget child) {
        // TradePanel2 casts every child to ItemCell, so other widgets are rejected.
        if (!(child instanceof ItemCell)) {
            throw new IllegalArgumentException();
        }
        super.addChild(child);
    }
}
