// Stand-in for the PHP plug-in's PhpClassMember: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpClassMember extends PhpNamedElement, PhpElementWithModifier {
  default PhpClass getContainingClass() {
    return null;
  }
}
