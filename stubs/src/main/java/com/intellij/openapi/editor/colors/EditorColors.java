// Stand-in for the host platform's EditorColors: only the members this code base calls.
package com.intellij.openapi.editor.colors;

public class EditorColors {
}
