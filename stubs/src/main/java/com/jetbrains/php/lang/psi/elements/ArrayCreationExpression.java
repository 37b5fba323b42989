// Stand-in for the PHP plug-in's ArrayCreationExpression: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface ArrayCreationExpression extends PhpExpression {

  default Iterable<ArrayHashElement> getHashElements() {
    return java.util.Collections.emptyList();
  }

  default boolean isShortSyntax() {
    return false;
  }
}
