// Stand-in for the PHP plug-in's PhpStrictTypeCheckingInspection: only the members this code base calls.
package com.jetbrains.php.lang.inspections.type;

public class PhpStrictTypeCheckingInspection {

  public static boolean isScalar(com.jetbrains.php.lang.psi.resolve.types.PhpType type) {
    return com.jetbrains.php.lang.psi.resolve.types.PhpType.isScalar(type, null);
  }
}
