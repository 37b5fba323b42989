// Stand-in for the host platform's HighlighterTargetArea: only the members this code base calls.
package com.intellij.openapi.editor.markup;

public class HighlighterTargetArea {
}
