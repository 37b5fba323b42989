// Stand-in for the host platform's EditorFontType: only the members this code base calls.
package com.intellij.openapi.editor.colors;

public enum EditorFontType {
  PLAIN
}
