// Stand-in for the PHP plug-in's PhpClassImpl: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements.impl;

public abstract class PhpClassImpl implements com.jetbrains.php.lang.psi.elements.PhpClass {

  /** The class whose body holds the element. */
  @org.jetbrains.annotations.Nullable
  public static com.jetbrains.php.lang.psi.elements.PhpClass getContainingClass(@org.jetbrains.annotations.Nullable com.intellij.psi.PsiElement element) {
    return com.jetbrains.php.lang.psi.PhpPsiUtil.getParentByCondition(element, true, com.jetbrains.php.lang.psi.elements.PhpClass.INSTANCEOF, null);
  }
  /** A stand-in element that takes part in renames in place of a class member. */
  public static class MyRenamableFakePsiElement {
  }
}
