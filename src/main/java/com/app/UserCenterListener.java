/*
 * Press handler for the user-center button added by ChannelSdk.addUserCenterEntry; each press
 * sends "gousercenter" through ChannelManager.login.
 */
package com.app;

import com.cyvolia.channel.ChannelManager;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.Widget;
import com.cyvolia.scene.event.PointerAdapter;

class UserCenterListener extends PointerAdapter {
	
	final ChannelSdk owner;

		UserCenterListener(ChannelSdk owner) {
		this.owner = owner;
	}

		@Override
		public void onPress(Widget sender, TouchEvent event) {
			ChannelManager.login("gousercenter");
		}
	}
