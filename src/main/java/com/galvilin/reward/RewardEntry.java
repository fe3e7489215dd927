/*
 * Holds one row of the result list read in loadData: an item id, a quantity and a markup label.
 * The label's width plus 98 gives the row width that the panel sums for centring.
 */
package com.galvilin.reward;

import com.cyvolia.host.TextMetrics;
import com.cyvolia.part.RichText;

class RewardEntry {
    final BattleResultPanel owner;
    RichText label;
    int itemId;
    int width;
    int quantity;
    int spacing;
    boolean selected;
    
    RewardEntry(final BattleResultPanel owner) {
        this.owner = owner;
        this.label = null;
        this.itemId = -1;
        this.width = 0;
        this.quantity = 0;
        this.spacing = 10;
        this.selected = false;
    }
    
    int getWidth() {
        return this.width;
    }
    
    void setText(final String s) {
        this.label = new RichText();
        // The wrap width grows with text length. For example, 6 characters at font height 20 give
        // 6 * 20 / 2 + 20 = 80, and a label 80 wide makes the row width 178.
        this.label.setMarkup(TextMetrics.getDefault(), s, s.length() * TextMetrics.getDefault().getHeight() / 2 + 20);
        this.width = this.label.getWidth() + 98;
    }
}
