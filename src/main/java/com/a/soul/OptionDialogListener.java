/*
 * Routes a press on an option button to the dialog's callback, or to acceptOption when no callback
 * is set. The widget id is passed as the option, and a true answer hides the dialog.
 */
package com.a.soul;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class OptionDialogListener extends PointerAdapter {
   final OptionDialog dialog;

   OptionDialogListener(OptionDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onPress(Widget widget, TouchEvent event) {
      boolean accepted = this.dialog.callback != null ? this.dialog.callback.onOption(this.dialog, widget.getId()) : this.dialog.acceptOption(widget.getId());
      if (accepted) {
         this.dialog.setShown(false);
      }

   }
}
