// Stand-in for the host platform's SingleInspectionProfilePanel: only the members this code base calls.
package com.intellij.profile.codeInspection.ui;

public class SingleInspectionProfilePanel {
  public static void readHTML(@org.jetbrains.annotations.NotNull javax.swing.JEditorPane browser, @org.jetbrains.annotations.NotNull String text) {
    browser.setText(text);
  }

  /** The text as an HTML page for the pane. */
  @org.jetbrains.annotations.NotNull
  public static String toHTML(@org.jetbrains.annotations.NotNull javax.swing.JEditorPane browser, @org.jetbrains.annotations.NotNull String text, boolean miniFontSize) {
    return "<html><body>" + text + "</body></html>";
  }
}
