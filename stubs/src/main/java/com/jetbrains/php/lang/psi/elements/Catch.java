// Stand-in for the PHP plug-in's Catch: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface Catch extends PhpPsiElement {

  com.intellij.openapi.util.Condition<com.intellij.psi.PsiElement> INSTANCEOF = element -> element instanceof Catch;

  default Variable getException() {
    return null;
  }

  default java.util.Collection<ClassReference> getExceptionTypes() {
    return null;
  }

  default Statement getStatement() {
    return null;
  }
}
