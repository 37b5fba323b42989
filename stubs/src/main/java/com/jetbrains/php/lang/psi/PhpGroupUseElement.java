// Stand-in for the PHP plug-in's PhpGroupUseElement: only the members this code base calls.
package com.jetbrains.php.lang.psi;

public interface PhpGroupUseElement {

  public static class PhpUseKeyword {
  }
}
