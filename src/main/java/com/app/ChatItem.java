/*
 * Holds one queued chat message: its rendered text, a cache key (above -1 only when keyed) and a
 * sort order. Items compare by ascending order, which is what sorting ChatPanel's pending queue
 * relies on.
 */
package com.app;

import com.cyvolia.part.RichText;

class ChatItem implements Comparable {
    final ChatPanel owner;
    final RichText view;
    final int cacheKey;
    final int order;

    ChatItem(ChatPanel chatPanel, RichText richText, int cacheKey, int order) {
        owner = chatPanel;
        view = richText;
        this.cacheKey = cacheKey;
        this.order = order;
    }

    public int compareOrder(ChatItem chatFactory) {
        return order - chatFactory.order;
    }

    @Override
    public int compareTo(Object x0) {
        return compareOrder((ChatItem) x0);
    }
}
