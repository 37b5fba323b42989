// Stand-in for the host platform's EditorColorsManager: only the members this code base calls.
package com.intellij.openapi.editor.colors;

public class EditorColorsManager {
}
