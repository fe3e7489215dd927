/*
 * Click listener that switches the owning AccountDialog to tab 2; the literal 02 is octal, equal
 * to 2.
 */
package com.cyberio;

import android.view.View;

class ChannelTwoClickListener implements View.OnClickListener {

    final AccountDialog owner;

    ChannelTwoClickListener(AccountDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.switchTab(02);
    }
}
