/*
 * Scroll panel subclass that only adds one boolean flag, enabled3, and no behavior.
 */
package com.shop;

import com.cyvolia.part.DirectionalScrollPanel;

class ShopDialog extends DirectionalScrollPanel {
    boolean enabled3;

    public ShopDialog() {
    }
}
