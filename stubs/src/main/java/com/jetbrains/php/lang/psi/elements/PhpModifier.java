// Stand-in for the PHP plug-in's PhpModifier: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpModifier {

  public static interface Access {
  }
}
