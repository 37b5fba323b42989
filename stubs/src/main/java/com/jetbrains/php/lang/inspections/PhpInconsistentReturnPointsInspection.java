// Stand-in for the PHP plug-in's PhpInconsistentReturnPointsInspection: only the members this code base calls.
package com.jetbrains.php.lang.inspections;

import com.jetbrains.php.lang.psi.resolve.types.PhpType;

public class PhpInconsistentReturnPointsInspection {
  public static final PhpType GENERATOR_TYPE = new PhpType().add("\\Generator");
  public static final PhpType PROBABLY_GENERATOR_TYPE = new PhpType().add("\\Traversable").add("\\Iterator").add("iterable");
}
