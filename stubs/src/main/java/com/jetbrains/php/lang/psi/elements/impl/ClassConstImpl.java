// Stand-in for the PHP plug-in's ClassConstImpl: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements.impl;

public interface ClassConstImpl extends com.jetbrains.php.lang.psi.elements.Field {
  /** The text of the constant's value as written. */
  default String getDefaultValuePresentation() {
    com.intellij.psi.PsiElement value = getDefaultValue();
    return value == null ? null : value.getText();
  }
}
