// Stand-in for the PHP plug-in's PhpUse: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpUse extends PhpNamedElement {

  default PhpReference getTargetReference() {
    return null;
  }
}
