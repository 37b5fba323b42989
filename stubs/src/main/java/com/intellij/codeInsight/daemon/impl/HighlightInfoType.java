// Stand-in for the host platform's HighlightInfoType: only the members this code base calls.
package com.intellij.codeInsight.daemon.impl;

public class HighlightInfoType {
  public static final String UNUSED_SYMBOL_DISPLAY_NAME = "Unused symbol";
  /**
   * Carries only an attributes key, while the platform's type also gives a severity.
   */
  public static final HighlightInfoType UNUSED_SYMBOL =
    new HighlightInfoType(com.intellij.openapi.editor.colors.TextAttributesKey.createTextAttributesKey("NOT_USED_ELEMENT_ATTRIBUTES"));
  private final com.intellij.openapi.editor.colors.TextAttributesKey myAttributesKey;

  public HighlightInfoType(@org.jetbrains.annotations.NotNull com.intellij.openapi.editor.colors.TextAttributesKey attributesKey) {
    myAttributesKey = attributesKey;
  }

  @org.jetbrains.annotations.NotNull
  public com.intellij.openapi.editor.colors.TextAttributesKey getAttributesKey() {
    return myAttributesKey;
  }
}
