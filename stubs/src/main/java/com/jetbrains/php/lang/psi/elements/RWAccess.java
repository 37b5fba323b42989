// Stand-in for the PHP plug-in's RWAccess: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface RWAccess {
  default boolean isWriteAccess() {
    return false;
  }
}
