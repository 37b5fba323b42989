// Stand-in for the PHP plug-in's MemberReference: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface MemberReference extends PhpReference {

  default PhpExpression getClassReference() {
    return null;
  }

  default PhpModifier.State getReferenceType() {
    return PhpModifier.State.DYNAMIC;
  }

  default boolean isStatic() {
    return false;
  }
}
