// Stand-in for the PHP plug-in's PhpAccessorMethodData: only the members this code base calls.
package com.jetbrains.php.lang.intentions.generators;

public class PhpAccessorMethodData {
  public com.jetbrains.php.lang.psi.elements.PhpClass getTargetClass() {
    return null;
  }

  public com.jetbrains.php.lang.psi.elements.Method getMethod() {
    return null;
  }

  public com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment getDocComment() {
    return null;
  }
}
