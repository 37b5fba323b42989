// Stand-in for the PHP plug-in's ImplementsList: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface ImplementsList extends PhpPsiElement {

  default java.util.List<ClassReference> getReferenceElements() {
    return java.util.Collections.emptyList();
  }
}
