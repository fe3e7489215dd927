/*
 * Click listener that starts login from a PlatformDialog, passing that dialog and its callback to
 * LoginLauncher.
 */
package com.cyberio;

import android.content.res.Configuration;
import android.view.View;

class LoginButtonListener implements View.OnClickListener {

    final PlatformDialog owner;

    LoginButtonListener(PlatformDialog owner) {
        this.owner = owner;
    }


    public void onClick(View v) {
        int orientation = owner.context.getResources().getConfiguration().orientation;
		boolean orienFlag = false;
		// Landscape gives true; portrait or an undefined orientation leaves the initial false.
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
			orienFlag = true;
		else if(orientation == Configuration.ORIENTATION_PORTRAIT)
			orienFlag = false;
        LoginLauncher launcher = new LoginLauncher(owner.context, owner, owner.callback);
        launcher.startLogin(orienFlag, true);
    }
}
