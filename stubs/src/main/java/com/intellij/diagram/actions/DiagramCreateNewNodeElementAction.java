// Stand-in for the diagrams plug-in's DiagramCreateNewNodeElementAction: only the members this code base calls.
package com.intellij.diagram.actions;

public abstract class DiagramCreateNewNodeElementAction<T1, T2> extends com.intellij.openapi.actionSystem.AnAction {
  protected DiagramCreateNewNodeElementAction(String text, String description, javax.swing.Icon icon) {
    super(text, description, icon);
  }
}
