/*
 * A mode-1 list item that holds the action id SettingsScreen.onPress switches on.
 */
package com.app.settings;

import com.a.ui.ListItem;

class MenuButton extends ListItem
{
  int action;

  MenuButton(String text, int imageId, int pressedImageId)
  {
    super(text, imageId, pressedImageId);
    setMode((byte)1);
  }

  void setAction(int action)
  {
    this.action = action;
  }
}
