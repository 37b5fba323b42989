// Stand-in for the host platform's DefaultActionGroup: only the members this code base calls.
package com.intellij.openapi.actionSystem;

public class DefaultActionGroup extends ActionGroup {
  private final java.util.List<AnAction> myChildren = new java.util.ArrayList<>();

  public DefaultActionGroup(AnAction... actions) {
    for (AnAction action : actions) {
      if (action != null) myChildren.add(action);
    }
  }

  public void add(@org.jetbrains.annotations.NotNull AnAction action) {
    myChildren.add(action);
  }
}
