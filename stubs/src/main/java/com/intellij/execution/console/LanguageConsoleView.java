// Stand-in for the host platform's LanguageConsoleView: only the members this code base calls.
package com.intellij.execution.console;

public interface LanguageConsoleView extends com.intellij.execution.ui.ConsoleView {
  com.intellij.openapi.project.Project getProject();

  com.intellij.openapi.vfs.VirtualFile getVirtualFile();

  void setEditable(boolean editable);
}
