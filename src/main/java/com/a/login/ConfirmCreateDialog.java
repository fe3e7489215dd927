package com.a.login;

import com.cyvolia.host.GameHost;
import com.cyvolia.host.PromptDialog;
import com.cyvolia.host.StorageUtil;
import com.cyvolia.engine.scene.GameEngine;

class ConfirmCreateDialog extends PromptDialog {
  final LoginScreen owner;

  ConfirmCreateDialog(LoginScreen owner, String title, String content, String positive, String negative) {
    super(title, content, positive, negative);
    this.owner = owner;
  }

  @Override
  public void onChoice(int choice) {
    // On confirm, if there is no SD card data path this dialog is shown again. Otherwise the owner
    // is posted to the UI. Any other choice exits.
    if (choice == 0) {
      if (StorageUtil.getSdCardDataPath() == null) {
        GameHost.showDialog(owner.retryDialog);
      } else {
        GameEngine.postUi(owner);
      }
    } else {
      GameHost.exitApp();
    }
  }
}
