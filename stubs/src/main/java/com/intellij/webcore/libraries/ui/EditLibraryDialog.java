// Stand-in for the host platform's library edit dialog: only the members this code base calls.
package com.intellij.webcore.libraries.ui;

public class EditLibraryDialog {
  /** Handles a toolbar button of the dialog; the name is kept as the first commit calls it. */
  void d() {
  }
}
