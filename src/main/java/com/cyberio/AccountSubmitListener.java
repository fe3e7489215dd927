/*
 * Click listener of the submit button. Each click calls AccountDialog.submit.
 */
package com.cyberio;

import android.view.View;

class AccountSubmitListener implements View.OnClickListener {

    final AccountDialog owner;

    AccountSubmitListener(AccountDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.submit();
    }
}
