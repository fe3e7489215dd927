/*
 * Click listener that switches the owning AccountDialog to tab 4; the literal 04 is octal, equal
 * to 4.
 */
package com.cyberio;

import android.view.View;

class ChannelFourClickListener implements View.OnClickListener {

    final AccountDialog owner;

    ChannelFourClickListener(AccountDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.switchTab(04);
    }
}
