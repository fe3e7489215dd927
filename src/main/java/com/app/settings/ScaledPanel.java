/*
 * Column of toggle buttons. A new child's y is its own height times the current child count, so
 * rows line up only when all heights match.
 */
package com.app.settings;

import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;

class ScaledPanel extends ShellWidget
{
  final SettingsScreen screen;

  ScaledPanel(SettingsScreen screen)
  {
    this.screen = screen;
  }

  // stacks children vertically without a gap
  @Override
  public void addChild(Widget widget)
  {
    widget.setPosition(0, widget.getHeight() * getChildCount());
    super.addChild(widget);
  }
}
