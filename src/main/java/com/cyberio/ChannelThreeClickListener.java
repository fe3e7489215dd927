/*
 * Click listener that switches the owning AccountDialog to tab 3; the literal 03 is octal, equal
 * to 3.
 */
package com.cyberio;

import android.view.View;

class ChannelThreeClickListener implements View.OnClickListener {

    final AccountDialog owner;

    ChannelThreeClickListener(AccountDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.switchTab(03);
    }
}
