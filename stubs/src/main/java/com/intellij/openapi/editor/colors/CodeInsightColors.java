// Stand-in for the host platform's CodeInsightColors: only the members this code base calls.
package com.intellij.openapi.editor.colors;

public class CodeInsightColors {
  public static final TextAttributesKey NOT_USED_ELEMENT_ATTRIBUTES = TextAttributesKey.createTextAttributesKey("NOT_USED_ELEMENT_ATTRIBUTES");
}
