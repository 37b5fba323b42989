// Stand-in for the host platform's EditorColorsManager: only the members this code base calls.
package com.intellij.openapi.editor.colors;

public class EditorColorsManager {
  private static final EditorColorsManager ourInstance = new EditorColorsManager();
  private final EditorColorsScheme myScheme = new EditorColorsScheme();

  public static EditorColorsManager getInstance() {
    return ourInstance;
  }

  public EditorColorsScheme getGlobalScheme() {
    return myScheme;
  }
}
