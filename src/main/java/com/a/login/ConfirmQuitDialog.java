/*
 * Two-button prompt: choice 0 opens LoginScreen.downloadUrl, choice 1 exits the application, and
 * any other choice does nothing.
 */
package com.a.login;

import com.cyvolia.host.GameHost;
import com.cyvolia.host.PromptDialog;

class ConfirmQuitDialog extends PromptDialog {
  final LoginScreen owner;

  ConfirmQuitDialog(LoginScreen owner, String title, String content, String a, String b) {
    super(title, content, a, b);
    this.owner = owner;
  }

  @Override
  public void onChoice(int choice) {
    if (choice == 0) {
      GameHost.openUrl(LoginScreen.downloadUrl);
    } else if (choice == 1) {
      GameHost.exitApp();
    }
  }
}
