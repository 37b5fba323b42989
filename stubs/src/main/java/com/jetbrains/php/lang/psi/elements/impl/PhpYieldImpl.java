// Stand-in for the PHP plug-in's PhpYieldImpl: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.PhpYield;

public interface PhpYieldImpl {
  /** The value of "yield key => value"; the stand-in PSI holds none. */
  static PsiElement getValue(PhpYield yield) {
    return null;
  }
}
