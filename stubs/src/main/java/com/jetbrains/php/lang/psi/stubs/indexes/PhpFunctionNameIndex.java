// Stand-in for the PHP plug-in's PhpFunctionNameIndex: only the members this code base calls.
package com.jetbrains.php.lang.psi.stubs.indexes;

import com.intellij.util.indexing.ID;

public class PhpFunctionNameIndex {
  /** Keyed by name; each value tells whether that definition takes a parameter by reference. */
  public static final ID<String, Boolean> KEY = ID.create("php.function.name");
}
