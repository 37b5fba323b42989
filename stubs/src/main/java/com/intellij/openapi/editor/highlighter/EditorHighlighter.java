// Stand-in for the host platform's EditorHighlighter: only the members this code base calls.
package com.intellij.openapi.editor.highlighter;

public class EditorHighlighter {
}
