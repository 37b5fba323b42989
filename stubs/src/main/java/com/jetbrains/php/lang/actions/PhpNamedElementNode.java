// Stand-in for the PHP plug-in's PhpNamedElementNode: only the members this code base calls.
package com.jetbrains.php.lang.actions;

public class PhpNamedElementNode implements com.intellij.codeInsight.generation.ClassMember {
  private final com.jetbrains.php.lang.psi.elements.PhpNamedElement myElement;

  public PhpNamedElementNode(com.jetbrains.php.lang.psi.elements.PhpNamedElement element) {
    myElement = element;
  }

  public com.jetbrains.php.lang.psi.elements.PhpNamedElement getPsiElement() {
    return myElement;
  }
}
