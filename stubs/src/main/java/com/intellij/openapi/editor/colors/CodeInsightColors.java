// Stand-in for the host platform's CodeInsightColors: only the members this code base calls.
package com.intellij.openapi.editor.colors;

public class CodeInsightColors {
}
