// Stand-in for the host platform's EditorColorsScheme: only the members this code base calls.
package com.intellij.openapi.editor.colors;

public class EditorColorsScheme {
  public String getEditorFontName() {
    return java.awt.Font.MONOSPACED;
  }

  public int getEditorFontSize() {
    return 12;
  }

  public java.awt.Font getFont(EditorFontType type) {
    return new java.awt.Font(getEditorFontName(), java.awt.Font.PLAIN, getEditorFontSize());
  }

  public com.intellij.openapi.editor.markup.TextAttributes getAttributes(TextAttributesKey key) {
    return new com.intellij.openapi.editor.markup.TextAttributes();
  }
}
