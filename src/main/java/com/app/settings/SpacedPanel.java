/*
 * Column for the extra buttons. A child's y is its height plus 15, times the existing child count;
 * for example, the third 40-pixel child is placed at 110.
 */
package com.app.settings;

import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;

class SpacedPanel extends ShellWidget
{
  final SettingsScreen screen;

  SpacedPanel(SettingsScreen screen)
  {
    this.screen = screen;
  }

  // stacks children vertically with a 15 pixel gap
  @Override
  public void addChild(Widget widget)
  {
    widget.setPosition(0, (widget.getHeight() + 15) * getChildCount());
    super.addChild(widget);
  }
}
