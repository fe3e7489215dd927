/*
 * Single-button prompt built from a title, content and one label; whatever choice is reported, the
 * application exits.
 */
package com.a.login;

import com.cyvolia.host.GameHost;
import com.cyvolia.host.PromptDialog;

class InfoDialogB extends PromptDialog {
  final LoginScreen owner;

  InfoDialogB(LoginScreen owner, String title, String content, String positive) {
    super(title, content, positive);
    this.owner = owner;
  }

  @Override
  public void onChoice(int choice) {
    GameHost.exitApp();
  }
}
