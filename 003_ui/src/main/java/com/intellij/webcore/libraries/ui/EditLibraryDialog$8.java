/*
 * Turns an action-button press into a call on the stored dialog, ignoring which button fired.
 */
package com.intellij.webcore.libraries.ui;

import com.intellij.ui.AnActionButton;
import com.intellij.ui.AnActionButtonRunnable;

class EditLibraryDialog$8 implements AnActionButtonRunnable {
	final EditLibraryDialog dialog;

	EditLibraryDialog$8(EditLibraryDialog dialog) {
      super();
      this.dialog = dialog;
   }

   /**
    * The button argument is unused, so every press runs the same dialog call.
    */
   public void run(AnActionButton button) {
      this.dialog.d();
   }
}
