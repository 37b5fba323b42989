// Stand-in for the PHP plug-in's StringLiteralExpression: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface StringLiteralExpression extends PhpExpression, com.intellij.psi.PsiLanguageInjectionHost {

  default String getContents() {
    return "";
  }

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof StringLiteralExpression;

  default boolean isHeredoc() {
    return false;
  }

  default boolean isSingleQuote() {
    return false;
  }

  /** The range of the contents inside the quotes, relative to the literal. */
  default com.intellij.openapi.util.TextRange getValueRange() {
    String text = getText();
    return text == null || text.length() < 2 ? com.intellij.openapi.util.TextRange.EMPTY_RANGE : new com.intellij.openapi.util.TextRange(1, text.length() - 1);
  }
}
