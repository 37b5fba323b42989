// Stand-in for the PHP plug-in's DeclareImpl: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.Declare;

public interface DeclareImpl {
  /** The strict_types directive of the declare statement; the stand-in PSI holds none. */
  static PsiElement getStrictTypesDirective(Declare declare) {
    return null;
  }
}
