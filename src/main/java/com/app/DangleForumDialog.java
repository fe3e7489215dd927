/*
 * Exit prompt for downjoy: choice 0 opens GameConfig.forumUrl and then exits the app, and any
 * other choice just exits.
 */
package com.app;

import com.cyvolia.host.GameHost;
import com.cyvolia.host.PromptDialog;

class DangleForumDialog extends PromptDialog {
	
	final ChannelSdk owner;

		DangleForumDialog(ChannelSdk owner, String title, String message, String confirm, String cancel) {
		super(title, message, confirm, cancel);
		this.owner = owner;
	}

			@Override
			public void onChoice(int index) {
			if (index == 0) {
				GameHost.openUrl(GameConfig.forumUrl);
				GameHost.exitApp();
			} else {
				GameHost.exitApp();
			}
		}
	}
