// Stand-in for the PHP plug-in's PhpClassIndex: only the members this code base calls.
package com.jetbrains.php.lang.psi.stubs.indexes;

public class PhpClassIndex {
  public static final com.intellij.util.indexing.ID<String, Void> KEY = com.intellij.util.indexing.ID.create("php.class");
}
