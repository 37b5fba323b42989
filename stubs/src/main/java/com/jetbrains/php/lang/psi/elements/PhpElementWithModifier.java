// Stand-in for the PHP plug-in's PhpElementWithModifier: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpElementWithModifier extends PhpPsiElement {
  @org.jetbrains.annotations.NotNull
  default PhpModifier getModifier() {
    return PhpModifier.PUBLIC_IMPLEMENTED_DYNAMIC;
  }
}
