// Stand-in for the PHP plug-in's PhpTypeInfo: only the members this code base calls.
package com.jetbrains.php.lang.psi.resolve.types;

public class PhpTypeInfo {
  /** Type inference is not rebuilt: every element gets the empty type. */
  public static PhpType getType(com.intellij.psi.PsiElement element) {
    return new PhpType();
  }
}
