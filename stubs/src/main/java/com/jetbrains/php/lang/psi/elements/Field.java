// Stand-in for the PHP plug-in's Field: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface Field extends PhpClassMember {
  default boolean isConstant() {
    return false;
  }
}
