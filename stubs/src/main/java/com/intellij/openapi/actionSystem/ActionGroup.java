// Stand-in for the host platform's ActionGroup: only the members this code base calls.
package com.intellij.openapi.actionSystem;

public abstract class ActionGroup extends AnAction {
  @Override
  public void actionPerformed(@org.jetbrains.annotations.NotNull AnActionEvent e) {
  }
}
