// Stand-in for the PHP plug-in's Global: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface Global extends Statement {

  default Variable[] getVariables() {
    return new Variable[0];
  }
}
