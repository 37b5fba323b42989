// Stand-in for the PHP plug-in's ExtendsList: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface ExtendsList extends PhpPsiElement {

  default java.util.List<ClassReference> getReferenceElements() {
    return java.util.Collections.emptyList();
  }
}
