// Stand-in for the PHP plug-in's PhpClassReferenceResolver: only the members this code base calls.
package com.jetbrains.php.refactoring.importReferences;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

import java.util.Collection;

public class PhpClassReferenceResolver {
  public void processElement(PsiElement element) {
  }

  public void processElement(Parameter parameter, boolean withDefaultValue) {
  }

  public void importReferences(PhpPsiElement scope, PsiElement target) {
  }

  public void importReferences(PhpPsiElement scope, Collection<? extends PsiElement> targets) {
  }
}
