// Stand-in for the host platform's GutterIconRenderer: only the members this code base calls.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.actionSystem.AnAction;

public abstract class GutterIconRenderer {
  public enum Alignment {
    LEFT, RIGHT, CENTER
  }

  public AnAction getClickAction() {
    return null;
  }
}
