/*
 * Quit confirmation: choice 0 passes to the owner's showExitPrompt, which may show a forum dialog
 * or exit, and other choices do nothing here.
 */
package com.app;

import com.cyvolia.host.PromptDialog;

class QuitDialog extends PromptDialog {
	
	final ChannelSdk owner;

			QuitDialog(ChannelSdk owner, String title, String message, String confirm, String cancel) {
		super(title, message, confirm, cancel);
		this.owner = owner;
	}

			@Override
			public void onChoice(int index) {
			if (index == 0) {
				owner.showExitPrompt();
			}

		}
	}
