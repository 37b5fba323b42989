// Stand-in for the host platform's ConsoleView: only the members this code base calls.
package com.intellij.execution.ui;

public interface ConsoleView extends com.intellij.openapi.Disposable, ExecutionConsole {
  void print(@org.jetbrains.annotations.NotNull String text, @org.jetbrains.annotations.NotNull ConsoleViewContentType contentType);

  javax.swing.JComponent getComponent();

  boolean isRunning();
}
