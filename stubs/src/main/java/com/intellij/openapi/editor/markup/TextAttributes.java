// Stand-in for the host platform's TextAttributes: only the members this code base calls.
package com.intellij.openapi.editor.markup;

import java.awt.Color;

import org.jetbrains.annotations.Nullable;

public class TextAttributes {
  @Nullable
  public Color getForegroundColor() {
    return null;
  }
}
