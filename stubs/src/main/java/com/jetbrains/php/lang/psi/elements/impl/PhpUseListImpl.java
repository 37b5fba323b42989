// Stand-in for the PHP plug-in's PhpUseListImpl: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.PhpUseList;

public interface PhpUseListImpl {
  /** The comma after the last declaration of a group use, if written; the stand-in PSI holds none. */
  static PsiElement getTrailingComma(PhpUseList useList) {
    return null;
  }
}
