// Stand-in for the PHP plug-in's VariableImpl: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements.impl;

public class VariableImpl {

  /** The variables visible at the position, as completion items; the stand-in has no scope analysis. */
  @org.jetbrains.annotations.NotNull
  public static com.intellij.codeInsight.lookup.LookupElement[] getVariableVariants(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiElement position, boolean includeGlobals) {
    return new com.intellij.codeInsight.lookup.LookupElement[0];
  }
}
