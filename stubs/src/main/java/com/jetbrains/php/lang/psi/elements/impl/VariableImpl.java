// Stand-in for the PHP plug-in's VariableImpl: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements.impl;

public class VariableImpl {

  /** The variables visible at the position, as completion items; the stand-in has no scope analysis. */
  @org.jetbrains.annotations.NotNull
  public static com.intellij.codeInsight.lookup.LookupElement[] getVariableVariants(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiElement position, boolean includeGlobals) {
    return new com.intellij.codeInsight.lookup.LookupElement[0];
  }
  /** Whether the variable's name is itself computed, as in $$name; the stand-in PSI can't tell. */
  public static boolean isVariableVariable(com.jetbrains.php.lang.psi.elements.Variable variable) {
    return false;
  }
  /** The declarations of a variable visible at the position; the stand-in has no scope analysis. */
  @org.jetbrains.annotations.NotNull
  public static java.util.List<com.jetbrains.php.lang.psi.elements.PhpNamedElement> collectDeclarations(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiElement position, boolean includeGlobals, String name) {
    return java.util.Collections.emptyList();
  }
}
