// Stand-in for the PHP plug-in's PhpStaticStatement: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpStaticStatement extends Statement {

  default java.util.List<AssignmentExpression> getDeclarations() {
    return java.util.Collections.emptyList();
  }
}
