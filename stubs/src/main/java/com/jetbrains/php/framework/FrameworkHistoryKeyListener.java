// Stand-in for the PHP plug-in's FrameworkHistoryKeyListener: only the members this code base calls.
package com.jetbrains.php.framework;

public class FrameworkHistoryKeyListener extends java.awt.event.KeyAdapter {
  public static final com.intellij.openapi.util.Key<FrameworkHistoryKeyListener> HISTORY_LISTENER_KEY =
    com.intellij.openapi.util.Key.create("FRAMEWORK_HISTORY_LISTENER_KEY");

  /** Key presses are not handled in this stand-in. */
  public FrameworkHistoryKeyListener(com.intellij.openapi.editor.Editor editor, FrameworkCommandHistoryList historyList) {
  }
}
