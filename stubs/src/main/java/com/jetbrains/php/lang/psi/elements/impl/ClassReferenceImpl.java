// Stand-in for the PHP plug-in's ClassReferenceImpl: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import java.util.Collection;
import java.util.Collections;

public interface ClassReferenceImpl {
  /** The classes a name resolves to in its file; the stand-in PSI has none. */
  static Collection<? extends PhpNamedElement> resolveLocal(PsiElement reference, String name, String namespaceName) {
    return Collections.emptyList();
  }

  /** The classes a name resolves to in the project index; the stand-in index has none. */
  static Collection<? extends PhpNamedElement> resolveGlobal(PsiElement reference, String name, String namespaceName, boolean incompleteCode) {
    return Collections.emptyList();
  }
}
