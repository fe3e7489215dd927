/*
 * Click listener that switches the owning AccountDialog to tab 1; the literal 01 is octal, equal
 * to 1.
 */
package com.cyberio;

import android.view.View;

class ChannelOneClickListener implements View.OnClickListener {

    final AccountDialog owner;

    ChannelOneClickListener(AccountDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.switchTab(01);
    }
}
